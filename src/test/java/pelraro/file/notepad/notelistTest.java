/*
 * Drives the note list over notes written straight into its database. It covers adding, opening
 * and returning from the editor, swipe and menu deletes, share, details, and the per-note password
 * lock. It also checks the lock screen shown on resume. AsyncTasks run in line, so loads finish
 * inside each call. titles() compares the adapter's order with the stored id:title rows, which
 * follow the list order with id 1 on top. Starting the activity again makes it reload from the
 * database.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.notepad.kit.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(pelraro.app_runner.class)
public class notelistTest {
	notelist n;
	ListView lv;

	@Before
	public void setUp() {
		// AsyncTasks run on the calling thread so the list's loads are done by the next line.
		inline();
	}

	/** Opens the list over notes with these titles, stored as ids 1..n with created date "c"+title. */
	void open(String... titles) {
		// The first start provides the database the notes go into; the second start loads them.
		// With no titles, the first start is kept.
		n = start(notelist.class, new Intent());
		for (int i = 0; i < titles.length; i++)
			n.database.Add("" + (i + 1), titles[i], titles[i] + "\ntext", "c" + titles[i], "m" + titles[i], "", "");
		if (titles.length > 0)
			n = start(notelist.class, new Intent());
		lv = n.lv;
	}

	/** The list's titles, then the stored id:title rows. */
	String titles() {
		ArrayList<String> s = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			s.add(((model) lv.getAdapter().getItem(i)).getTitle());
		// Columns 0 and 1 of each stored row are its id and title.
		Cursor c = n.database.List();
		while (c.moveToNext())
			s.add(c.getString(0) + ":" + c.getString(1));
		return s.toString();
	}

	model note(int i) {
		return (model) lv.getAdapter().getItem(i);
	}

	/** Drags row sideways by part of the list's width and lets the slide finish. */
	void swipe(int row, float part) {
		View v = lv.getChildAt(row);
		// The drag starts 5 pixels from the left edge at the row's middle height; with part 0.7 on
		// a 400-pixel list, it ends at x = 285, with a halfway move at 145.
		float y = v.getTop() + v.getHeight() / 2f, x = 5 + part * lv.getWidth();
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, (5 + x) / 2, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, y, 0));
		// One second of looper time lets the slide and any delete it triggers finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	PopupMenu menu(int row) {
		// Calls the long-click listener directly, with the row as both position and id.
		lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(row), row, row);
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	AlertDialog pick(int row, int item) {
		// Runs the menu item as if tapped, then idles so its dialog appears.
		menu(row).getMenu().performIdentifierAction(item, 0);
		idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		idle();
	}

	@Test
	public void addPutsANewNoteOnTopDatedThisMonth() {
		rows("", "", "");
		open("A");
		assertEquals(View.GONE, n.findViewById(R.id.setting).getVisibility());
		click(n, R.id.add);
		// The new note goes first and the stored ids shift, so A becomes id 2.
		assertEquals("[New, A, 1:New, 2:A]", titles());
		Date now = new Date();
		// Created date ends with today's day/month/two-digit year, built as in the editor test.
		assertTrue(note(0).getCreatedDate().endsWith("  " + now.getDate() + "/" + (now.getMonth() + 1) + "/" + (now.getYear() % 100)));
	}

	@Test
	public void anOpenedNoteComesBackOnTopWithItsOwnCreatedDate() {
		rows("", "", "");
		open("A", "B", "C");
		shadowOf(lv).performItemClick(2);
		ShadowActivity.IntentForResult r = shadowOf(n).getNextStartedActivityForResult();
		assertEquals(editnote.class.getName(), r.intent.getComponent().getClassName());
		// Clicking C at position 2 sends the editor id 3, title, text, an empty format and the
		// kind note.
		assertEquals(Arrays.asList("3", "C", "C\ntext", "", "note"), r.intent.getStringArrayListExtra("note"));
		ArrayList<String> saved = new ArrayList<>(Arrays.asList("C2", "C2\nx", "m9", "f", ""));
		// With result code 1 the edited note moves to the top as id 1 titled C2; it keeps its
		// created date cC rather than taking the result's m9.
		shadowOf(n).receiveResult(r.intent, 1, new Intent().putStringArrayListExtra("note", saved));
		idle();
		assertEquals("[C2, A, B, 1:C2, 2:A, 3:B]", titles());
		assertEquals("cC", note(0).getCreatedDate());
		assertEquals("cA", note(1).getCreatedDate());
		shadowOf(lv).performItemClick(2);
		// Result code 5 with an empty intent still moves the opened note B to the top, title
		// unchanged.
		shadowOf(n).receiveResult(shadowOf(n).getNextStartedActivityForResult().intent, 5, new Intent());
		idle();
		assertEquals("[B, C2, A, 1:B, 2:C2, 3:A]", titles());
		// A fresh start reads the same order and created dates back, so the move was stored, not
		// only shown.
		open();
		assertEquals("cB cC cA", note(0).getCreatedDate() + " " + note(1).getCreatedDate() + " " + note(2).getCreatedDate());
	}

	@Test
	public void swipeAndMenuDeleteTheNoteAskingFirstWhenSet() {
		rows("", "", "");
		open("A", "B", "C");
		// A drag of a fifth of the width deletes nothing; seven tenths deletes B and renumbers C
		// to id 2.
		swipe(1, 0.2f);
		assertEquals(3, lv.getAdapter().getCount());
		swipe(1, 0.7f);
		assertEquals("[A, C, 1:A, 2:C]", titles());
		// Row 3 set to Yes makes each delete ask first.
		db().Update("3", "Yes");
		open();
		swipe(1, 0.7f);
		// The negative button of either delete question keeps the note.
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
		press(pick(0, R.id.delete), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("[A, C, 1:A, 2:C]", titles());
		// The positive button deletes, leaving C alone as id 1.
		press(pick(0, R.id.delete), DialogInterface.BUTTON_POSITIVE);
		assertEquals("[C, 1:C]", titles());
	}

	@Test
	public void shareDetailsAndAPasswordLockOnANote() {
		rows("", "", "");
		open("A", "B");
		// Share wraps a send intent carrying the note text in a chooser.
		pick(1, R.id.share);
		Intent chooser = shadowOf(n).getNextStartedActivity();
		assertEquals("B\ntext", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		String details = ((TextView) pick(1, R.id.details).findViewById(R.id.tvDetails)).getText().toString();
		// Details report the lock as off and show the created date.
		assertTrue(details, details.contains("Password : Off") && details.contains("Created : cB"));
		// The third menu item reads Lock while the note has no password, and Unlock after.
		assertEquals("Lock", menu(1).getMenu().getItem(2).getTitle());
		// The negative button of the lock question leads to the new-password dialog.
		press(pick(1, R.id.lock), DialogInterface.BUTTON_NEGATIVE);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.new_password)).setText("k");
		((EditText) d.findViewById(R.id.comfirm_password)).setText("kkk");
		// Ok is pressed only once both fields hold k, so the note's own password becomes k.
		d.findViewById(R.id.show_password).performClick();
		((EditText) d.findViewById(R.id.comfirm_password)).setText("k");
		d.findViewById(R.id.Ok).performClick();
		assertEquals("k", note(1).getIndPassword());
		assertEquals("Unlock", menu(1).getMenu().getItem(2).getTitle());
		// a locked note opens only once its password is typed
		shadowOf(lv).performItemClick(1);
		d = ShadowAlertDialog.getLatestAlertDialog();
		// The unlock dialog hides the forgot-password view and keeps Ok disabled until the typed
		// text matches.
		assertEquals(View.GONE, d.findViewById(R.id.forget_password).getVisibility());
		View ok = d.findViewById(R.id.Ok);
		((EditText) d.findViewById(R.id.request_password)).setText("x");
		assertFalse(ok.isEnabled());
		((EditText) d.findViewById(R.id.request_password)).setText("k");
		ok.performClick();
		// The right password opens note id 2 in the editor and leaves the password in
		// Const.ind_password.
		assertEquals("2", shadowOf(n).getNextStartedActivityForResult().intent.getStringArrayListExtra("note").get(0));
		assertEquals("k", Const.ind_password);
		// Lock on a locked note asks for its password and then clears column 6 of its stored row.
		d = pick(1, R.id.lock);
		((EditText) d.findViewById(R.id.request_password)).setText("k");
		d.findViewById(R.id.Ok).performClick();
		Cursor c = n.database.List();
		c.moveToPosition(1);
		assertEquals("", c.getString(6));
	}

	@Test
	public void loadAndAddChangeTheListOnlyWhereTheListViewIsTold() {
		rows("", "", "");
		open("A");
		// a list view whose count differs from its adapter's throws at its next layout
		notelist l = Robolectric.buildActivity(notelist.class).create().get();
		// The counts must agree right after create and right after add, before the looper runs any
		// posted update.
		assertEquals(l.lv.getCount(), l.lv.getAdapter().getCount());
		idle();
		l.findViewById(R.id.add).performClick();
		assertEquals(l.lv.getCount(), l.lv.getAdapter().getCount());
		idle();
		// After idling, the stored note and the added one are both listed.
		assertEquals(2, l.lv.getCount());
	}

	@Test
	public void returningToTheListOrEditorShowsTheLockScreenOnce() {
		// Stores a password with row 2 set to true.
		rows("pw", "true", "");
		ActivityController<notelist> c = Robolectric.buildActivity(notelist.class).setup();
		c.pause().resume();
		// The first pause and resume opens the lock screen of the note_pad package.
		Intent lock = next(c.get(), pelraro.file.note_pad.requestpassword1.class);
		c.pause().resume();
		// A second pause and resume opens nothing more.
		assertNull(shadowOf(c.get()).getNextStartedActivity());
		pelraro.file.note_pad.requestpassword1 l = start(pelraro.file.note_pad.requestpassword1.class, lock);
		type(l, R.id.request_password, "nope");
		click(l, R.id.Ok);
		// A wrong password keeps the lock screen open; the right one finishes it.
		assertFalse(l.isFinishing());
		type(l, R.id.request_password, "pw");
		click(l, R.id.Ok);
		assertTrue(l.isFinishing());
		Intent edit = new Intent().putStringArrayListExtra("note", new ArrayList<>(Arrays.asList("1", "New", "", "", "note")));
		ActivityController<editnote> e = Robolectric.buildActivity(editnote.class, edit).setup();
		e.pause().resume();
		// The editor opens the same lock screen on resume.
		next(e.get(), pelraro.file.note_pad.requestpassword1.class);
	}
}
