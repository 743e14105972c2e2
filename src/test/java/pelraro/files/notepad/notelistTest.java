/*
 * Robolectric tests of the note list. Each test seeds storage through startTest's static helpers
 * and database.Add, then drives the list view, its long-press popup menu and the dialogs these
 * open. It checks the adapter's items, the rendered rows and the stored rows read back through
 * stored. Background AsyncTask work runs inline, so a click followed by idle() has finished its
 * task and applied the results posted back. The lock test also runs a local GreenMail SMTP server
 * on the host and port given in the app's string resources.
 */
package pelraro.files.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.files.notepad.startTest.dialog;
import static pelraro.files.notepad.startTest.rows;
import static pelraro.files.notepad.startTest.start;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The note list: add, open and come back, the long-press menu, note passwords, mail, lock on return. */
@RunWith(pelraro.app_runner.class)
public class notelistTest {

	/**
	 * Passed as the format of every seeded note, and expected back as the fourth element of the
	 * "note" extra sent to editnote.
	 */
	static final String FORMAT = "0,-16777216,10,24,0,0,BC***E**SS***E**MN";

	@Before
	public void inline() {
		// doInBackground now runs on the calling thread inside execute(), so assertions never have
		// to wait on another thread; only the main looper needs idling.
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/** Stores the password rows and notes titled as given (note i: created "c"+i), then opens the list. */
	static notelist list(String pwd, String ask, String confirm, String... titles) {
		// The password rows go in first and the notes second, so the list's first load already
		// sees both.
		rows(pwd, ask, confirm);
		database d = new database(Robolectric.buildActivity(main_menu.class).get());
		// Ids are strings counting from "1", and created and modified dates are "c"+i and "m"+i;
		// titles A and B give rows 1,A,c0,m0 and 2,B,c1,m1 with texts "A text" and "B text".
		for (int i = 0; i < titles.length; i++)
			d.Add("" + (i + 1), titles[i], titles[i] + " text", "c" + i, "m" + i, FORMAT, "");
		return start(notelist.class, null);
	}

	/** The stored rows, each as id, title, created, modified, ind_password. */
	static List<String> stored(notelist l) {
		// Joins cursor columns 0, 1, 3, 4 and 6; an empty ind_password leaves a trailing comma, as
		// in "1,B,c1,m1,".
		List<String> rows = new ArrayList<>();
		Cursor c = l.database.List();
		while (c.moveToNext())
			rows.add(c.getString(0) + "," + c.getString(1) + "," + c.getString(3) + "," + c.getString(4) + "," + c.getString(6));
		return rows;
	}

	/**
	 * Builds the suffix that date strings written today end with: two spaces, day, month and
	 * two-digit year, none zero-padded.
	 */
	static String today() {
		Date d = new Date();
		// getMonth counts from zero, hence the +1; getYear counts from 1900, so a value like 124
		// loses its first digit and gives "24".
		return "  " + d.getDate() + "/" + (d.getMonth() + 1) + "/" + ("" + d.getYear()).substring(1);
	}

	static void idle() {
		// Runs everything queued on the main looper, such as AsyncTask results posted back and
		// dialog button handlers.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ListView lv(notelist l) {
		return l.findViewById(R.id.lv);
	}

	@Test
	public void addPutsANewNoteOnTopDatedToday() {
		notelist l = list("", "", "", "A");
		// With all three password rows empty, the setting view is hidden.
		assertEquals(View.GONE, l.findViewById(R.id.setting).getVisibility());
		l.findViewById(R.id.add).performClick();
		idle();
		// The new note is adapter item 0, above the seeded one.
		model top = (model) lv(l).getAdapter().getItem(0);
		assertEquals("New", top.getTitle());
		assertTrue(top.getCreatedDate().endsWith(today()));
		// The seed note, stored with id 1, now reads id 2 at cursor position 1, with its dates
		// unchanged.
		assertEquals("2,A,c0,m0,", stored(l).get(1));
	}

	@Test
	public void openedNoteComesBackOnTopSavedOrNot() {
		notelist l = list("", "", "", "A", "B");
		// Row 1 is note B; the list starts editnote for a result.
		shadowOf(lv(l)).performItemClick(1);
		ShadowActivity.IntentForResult f = shadowOf(l).getNextStartedActivityForResult();
		// The extra carries id, title, text, format and "note", in that order.
		assertEquals(Arrays.asList("2", "B", "B text", FORMAT, "note"), f.intent.getStringArrayListExtra("note"));

		editnote e = start(editnote.class, f.intent);
		((EditText) e.findViewById(R.id.txt)).setText("B2\nmore");
		e.findViewById(R.id.save).performClick();
		// The result is handed to the list by hand, since Robolectric does not link the two
		// activities.
		shadowOf(l).receiveResult(f.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		idle();
		model top = (model) lv(l).getAdapter().getItem(0);
		assertEquals("B2", top.getTitle());
		// Saving keeps the created date and restamps only the modified date.
		assertEquals("c1", top.getCreatedDate());
		assertTrue(top.getModifiedDate().endsWith(today()));
		// The rendered row shows the title in tv_msg and the modified date in tv_date.
		View row = lv(l).getAdapter().getView(0, null, lv(l));
		assertEquals("B2", ((TextView) row.findViewById(R.id.tv_msg)).getText().toString());
		assertEquals(top.getModifiedDate(), ((TextView) row.findViewById(R.id.tv_date)).getText().toString());
		// The saved note takes id 1 and the other note moves to id 2.
		assertTrue(stored(l).get(0).startsWith("1,B2,c1,"));
		assertTrue(stored(l).get(1).startsWith("2,A,c0,"));

		shadowOf(lv(l)).performItemClick(1);
		f = shadowOf(l).getNextStartedActivityForResult();
		e = start(editnote.class, f.intent);
		// Back without saving answers result code 5, yet the note still moves to the top and its
		// modified date is restamped to today.
		e.onBackPressed();
		assertEquals(5, shadowOf(e).getResultCode());
		shadowOf(l).receiveResult(f.intent, 5, shadowOf(e).getResultIntent());
		idle();
		assertEquals("A", ((model) lv(l).getAdapter().getItem(0)).getTitle());
		assertTrue(stored(l).get(0).startsWith("1,A,c0,"));
		assertTrue(stored(l).get(0).endsWith(today() + ","));
		assertTrue(stored(l).get(1).startsWith("2,B2,"));
	}

	static PopupMenu longPress(notelist l, int i) {
		// Calls the listener directly, passing the list view as the row view and i as both
		// position and id; the latest popup is assumed to be the one it showed.
		lv(l).getOnItemLongClickListener().onItemLongClick(lv(l), lv(l), i, i);
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	static void pick(PopupMenu p, int id) {
		// Picks the item by id through the shadow's listener, then idles so the action's posted
		// work completes.
		shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(id));
		idle();
	}

	@Test
	public void loadAndAddChangeTheListOnlyWhereTheListViewIsTold() {
		// Seeds one note; the list that opens here is discarded, and a fresh one is built below
		// with create() only.
		list("", "", "", "A");
		// a list view whose count differs from its adapter's throws at its next layout
		notelist l = Robolectric.buildActivity(notelist.class).create().get();
		// Holds right after onCreate, before any posted load has run.
		assertEquals(lv(l).getCount(), lv(l).getAdapter().getCount());
		idle();
		l.findViewById(R.id.add).performClick();
		// Checked again right after the click, before idling.
		assertEquals(lv(l).getCount(), lv(l).getAdapter().getCount());
		idle();
		// After idling, the list shows the seed note plus the added one.
		assertEquals(2, lv(l).getCount());
	}

	@Test
	public void longPressSharesShowsDetailsAndDeletesAfterConfirm() {
		// The third row "Yes" is the confirm setting; a delete here waits for the dialog.
		notelist l = list("", "", "Yes", "A", "B");
		pick(longPress(l, 0), R.id.share);
		// The started activity is a chooser whose EXTRA_INTENT holds the share intent carrying the
		// note's text.
		Intent share = shadowOf(l).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("A text", share.getStringExtra(Intent.EXTRA_TEXT));

		pick(longPress(l, 0), R.id.details);
		String details = ((TextView) dialog().findViewById(R.id.tvDetails)).getText().toString();
		assertTrue(details.contains("Password : Off") && details.contains("Created : c0"));

		pick(longPress(l, 0), R.id.delete);
		// Picking delete alone stores nothing; the positive button does.
		assertEquals(2, stored(l).size());
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// B, left alone, is renumbered to id 1.
		assertEquals(Arrays.asList("1,B,c1,m1,"), stored(l));
	}

	static AlertDialog typeIn(int field, String s) {
		// Sets a field of the latest alert dialog and returns that dialog, so a button in it can
		// be found.
		AlertDialog d = dialog();
		((EditText) d.findViewById(field)).setText(s);
		return d;
	}

	/** Opens the locked note's request dialog, forget_password, and sends the mail to me@localhost. */
	static void mailPassword(notelist l) {
		shadowOf(lv(l)).performItemClick(0);
		// The password request for a locked note offers forget_password.
		assertEquals(View.VISIBLE, dialog().findViewById(R.id.forget_password).getVisibility());
		dialog().findViewById(R.id.forget_password).performClick();
		typeIn(R.id.editTextEmail, "me@localhost").findViewById(R.id.buttonSend).performClick();
		idle();
	}

	@Test
	public void lockedNoteOpensOnlyWithItsPasswordAndAForgottenOneIsMailed() throws Exception {
		notelist l = list("", "", "", "A");
		PopupMenu p = longPress(l, 0);
		// For an unlocked note, the third menu item reads "Lock".
		assertEquals("Lock", p.getMenu().getItem(2).getTitle());
		pick(p, R.id.lock);
		TextView ok = typeIn(R.id.new_password, "s3").findViewById(R.id.Ok);
		typeIn(R.id.comfirm_password, "s3x").findViewById(R.id.show_password).performClick();
		// Mismatched fields keep Ok disabled, even after show_password is toggled.
		assertFalse(ok.isEnabled());
		typeIn(R.id.comfirm_password, "s3");
		assertTrue(ok.isEnabled());
		ok.performClick();
		// The note's password goes into the last stored column.
		assertEquals("1,A,c0,m0,s3", stored(l).get(0));

		// no server listening: the failure shows as a toast
		mailPassword(l);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Message not sent"));

		// Host and port come from the app's resources, so the mail goes to the same endpoint the
		// app uses.
		GreenMail server = new GreenMail(new ServerSetup(Integer.parseInt(l.getString(R.string.smtp_port)),
				l.getString(R.string.smtp_host), ServerSetup.PROTOCOL_SMTP));
		server.start();
		try {
			mailPassword(l);
			assertEquals("Message sent", ShadowToast.getTextOfLatestToast());
			MimeMessage[] got = server.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("me@localhost", got[0].getAllRecipients()[0].toString());
			assertEquals(l.getString(R.string.mail_from), got[0].getFrom()[0].toString());
			assertEquals("Example Apps; Note pad user's info", got[0].getSubject());
			// The body has the label followed directly by the password "s3".
			assertTrue(GreenMailUtil.getBody(got[0]).contains("Passwords3"));
		} finally {
			server.stop();
		}

		shadowOf(lv(l)).performItemClick(0);
		ok = typeIn(R.id.request_password, "s").findViewById(R.id.Ok);
		// A partial password keeps Ok disabled; the full one opens editnote.
		assertFalse(ok.isEnabled());
		typeIn(R.id.request_password, "s3");
		ok.performClick();
		assertEquals(editnote.class.getName(), shadowOf(l).getNextStartedActivityForResult().intent.getComponent().getClassName());

		p = longPress(l, 0);
		assertEquals("Unlock", p.getMenu().getItem(2).getTitle());
		pick(p, R.id.lock);
		typeIn(R.id.request_password, "s3").findViewById(R.id.Ok).performClick();
		// Unlocking asks for the password and then empties the column again.
		assertEquals("1,A,c0,m0,", stored(l).get(0));
	}

	@Test
	public void returningToTheListShowsTheLockScreenOnce() {
		rows("pw", "true", "Yes");
		// Row 2 "true" and row 3 "Yes"; setup() leaves the list resumed.
		ActivityController<notelist> c = Robolectric.buildActivity(notelist.class).setup();
		c.pause().resume();
		// The first pause and resume starts the request screen of package pelraro.file.note_pad.
		assertEquals("pelraro.file.note_pad.requestpassword1",
				shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
		c.pause().resume();
		// A second return starts nothing.
		assertNull(shadowOf(c.get()).getNextStartedActivity());

		// Clearing row 2 still leaves later returns starting nothing.
		new password(c.get()).Update("2", "");
		c.pause().resume();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
