/*
 * Tests notelist: adding notes, opening them in editnote, moving edited notes to the top, swipe
 * delete with renumbering, the lock screen on return, and the load task and dates. open() and
 * tap() carry a note from the list to the editor, and receiveResult sends the editor's outcome
 * back. column() reads NotesDB directly, so the tests can compare the list with the stored rows.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.note_pad.startTest.idle;
import static pelraro.file.note_pad.startTest.next;
import static pelraro.file.note_pad.startTest.rows;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 4 (list), job 7 (lock on return) and the list's update task and dates. */
@RunWith(pelraro.app_runner.class)
public class notelistTest
{
	@Before
	public void setUp()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static ActivityController<notelist> open()
	{
		ActivityController<notelist> c = Robolectric.buildActivity(notelist.class).setup();
		// Delivers the load task's post-execute step, so the adapter holds the rows before any
		// checks.
		idle();
		return c;
	}

	static void notes(String... titles)
	{
		database d = new database(Robolectric.buildActivity(Activity.class).get());
		for (int i = 0; i < titles.length; i++)
			d.Add("" + (i + 1), titles[i], titles[i] + "!", "1:2:3  4/5/25", "f" + titles[i]);
	}

	static List<String> column(String name)
	{
		SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("NotesDB", 0, null);
		// Casting _id sorts the ids as numbers, so "10" comes after "9" and not after "1".
		Cursor c = db.rawQuery("SELECT " + name + " FROM mynotes ORDER BY CAST(_id AS INTEGER)", null);
		List<String> values = new ArrayList<>();
		while (c.moveToNext())
			values.add(c.getString(0));
		c.close();
		return values;
	}

	static List<String> titles(notelist l)
	{
		ListView lv = l.findViewById(R.id.lv);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			t.add(((model) lv.getAdapter().getItem(i)).getTitle());
		return t;
	}

	/** Taps row position and returns the editor intent notelist started for result 1. */
	static Intent tap(notelist l, int position)
	{
		shadowOf((ListView) l.findViewById(R.id.lv)).performItemClick(position);
		IntentForResult r = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(editnote.class.getName(), r.intent.getComponent().getClassName());
		assertEquals(1, r.requestCode);
		return r.intent;
	}

	@Test
	public void addOpenReorderAndSettings()
	{
		rows("", "");
		notelist l = open().get();
		l.findViewById(R.id.add).performClick();
		l.findViewById(R.id.add).performClick();
		assertEquals(Arrays.asList("New", "New"), titles(l));

		// Saved: the note goes on top with its new title.
		Intent i = tap(l, 1);
		// The editor intent lists the id, the title and three more fields for a note that has not
		// been edited yet.
		assertEquals(Arrays.asList("2", "New", "", "", "note"), i.getStringArrayListExtra("note"));
		editnote e = Robolectric.buildActivity(editnote.class, i).setup().get();
		((EditText) e.findViewById(R.id.txt)).setText("Shopping\nmilk");
		e.findViewById(R.id.save).performClick();
		e.onBackPressed();
		assertTrue(e.isFinishing());
		// The editor's result code and intent go back to the list, just as the system would hand
		// them over.
		shadowOf(l).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// The saved note moves to the top in the list and in the database, and takes its first
		// line as its title.
		assertEquals(Arrays.asList("Shopping", "New"), titles(l));
		assertEquals(Arrays.asList("Shopping", "New"), column("title"));
		assertEquals("Shopping\nmilk", column("note").get(0));

		// Not saved: it still moves on top.
		i = tap(l, 1);
		e = Robolectric.buildActivity(editnote.class, i).setup().get();
		e.onBackPressed();
		shadowOf(l).receiveResult(i, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		// A note that was opened but not saved moves to the top as well.
		assertEquals(Arrays.asList("New", "Shopping"), titles(l));
		assertEquals(Arrays.asList("New", "Shopping"), column("title"));

		assertEquals(View.VISIBLE, l.findViewById(R.id.setting).getVisibility());
		l.findViewById(R.id.setting).performClick();
		IntentForResult s = shadowOf(l).getNextStartedActivityForResult();
		assertEquals(settings.class.getName(), s.intent.getComponent().getClassName());
		// Settings is started for result with request code 2.
		assertEquals(2, s.requestCode);
	}

	@Test
	public void swipeDeletesTheRowAndRenumbers()
	{
		rows("", "");
		notes("A", "B", "C");
		notelist l = open().get();
		ListView lv = l.findViewById(R.id.lv);
		View row = lv.getChildAt(1);
		// The swipe runs across the middle row, from x=5 to 90% of the list width.
		float y = row.getTop() + row.getHeight() / 2f, x = lv.getWidth() * 0.9f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y, 0));
		// Two seconds lets the swipe animation and the delete that follows it finish.
		shadowOf(l.getMainLooper()).idleFor(Duration.ofSeconds(2));

		assertEquals(Arrays.asList("A", "C"), titles(l));
		assertEquals(Arrays.asList("A", "C"), column("title"));
		// After row 2 is deleted, the ids are renumbered 1 and 2, and each format stays with its
		// own note.
		assertEquals(Arrays.asList("1", "2"), column("_id"));
		assertEquals(Arrays.asList("fA", "fC"), column("format"));
	}

	@Test
	public void returningToTheAppShowsTheLockScreen()
	{
		rows("pw", "true");
		ActivityController<notelist> c = open();
		// Leaving the app and coming back, with the second password row set to "true", starts the
		// lock screen.
		c.pause().stop().restart().start().resume();
		requestpassword1 r = Robolectric.buildActivity(requestpassword1.class,
				next(c.get(), requestpassword1.class)).setup().get();

		r.onBackPressed();
		// Back does not close the lock screen.
		assertFalse(r.isFinishing());
		EditText field = r.findViewById(R.id.request_password);
		field.setText("nope");
		r.findViewById(R.id.Ok).performClick();
		assertEquals("Wrong password", field.getError().toString());
		assertFalse(r.isFinishing());
		field.setText("pw");
		r.findViewById(R.id.Ok).performClick();
		assertTrue(r.isFinishing());
	}

	@Test
	public void loadChangesTheListOnlyWhereTheListViewIsTold()
	{
		rows("", "");
		notes("A");
		// a list view whose count differs from its adapter's throws at its next layout
		ListView lv = Robolectric.buildActivity(notelist.class).create().get().findViewById(R.id.lv);
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		idle();
		// The loaded row reaches the list view only once the main looper runs.
		assertEquals(1, lv.getCount());
	}

	@Test
	public void datesCountMonthsFromOne()
	{
		rows("", "");
		notelist l = open().get();
		Calendar now = Calendar.getInstance();
		// This builds today's date as day/month/yy with the month counted from 1. For example, 5
		// March 2025 becomes 5/3/25.
		String today = now.get(Calendar.DAY_OF_MONTH) + "/" + (now.get(Calendar.MONTH) + 1) + "/"
				+ String.format("%02d", now.get(Calendar.YEAR) % 100);
		l.findViewById(R.id.add).performClick();
		assertTrue(column("date").get(0), column("date").get(0).endsWith("  " + today));

		editnote e = Robolectric.buildActivity(editnote.class, tap(l, 0)).setup().get();
		((EditText) e.findViewById(R.id.txt)).setText("x");
		e.findViewById(R.id.save).performClick();
		assertTrue(column("date").get(0).endsWith("  " + today));
		// Any other result code, here 5, does not change the stored date either.
		shadowOf(l).receiveResult(tap(l, 0), 5, new Intent());
		assertTrue(column("date").get(0).endsWith("  " + today));
	}
}
