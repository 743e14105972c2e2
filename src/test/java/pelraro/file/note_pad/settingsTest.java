/*
 * Tests the settings rows and the password activities that settings starts for result. row0() taps
 * the first row and checks the intent, and back() hands the finished activity's result to
 * settings, which then shows the new remark. The password rows seeded through startTest.rows are
 * read back through password.view() after each step.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.note_pad.startTest.idle;
import static pelraro.file.note_pad.startTest.rows;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: settings rows; requestpassword and createpassword started from there. */
@RunWith(pelraro.app_runner.class)
public class settingsTest
{
	/** Taps row 0 and checks what settings started: cls with redirect "" for request code 2. */
	static IntentForResult row0(settings s, Class<?> cls)
	{
		shadowOf((ListView) s.findViewById(R.id.lv)).performItemClick(0);
		// Row 0 starts requestpassword when a password is set and createpassword when none is,
		// always with request code 2.
		IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals("", r.intent.getStringExtra("redirect"));
		assertEquals(2, r.requestCode);
		// Also takes the next plain started-activity entry off the settings queue.
		shadowOf(s).getNextStartedActivity();
		return r;
	}

	static String remark(settings s, int row)
	{
		return ((settings_model) ((ListView) s.findViewById(R.id.lv)).getAdapter().getItem(row)).getRemark();
	}

	static void back(settings s, IntentForResult r, Activity from)
	{
		assertTrue(from.isFinishing());
		// The activity finished without starting anything else, so control returns to settings.
		assertNull(shadowOf(from).getNextStartedActivity());
		shadowOf(s).receiveResult(r.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void passwordOffWhenToAskAndHelp()
	{
		password p = rows("pw", "true");
		settings s = Robolectric.buildActivity(settings.class).setup().get();
		assertEquals("On", remark(s, 0));
		IntentForResult r = row0(s, requestpassword.class);
		requestpassword q = Robolectric.buildActivity(requestpassword.class, r.intent).setup().get();
		((EditText) q.findViewById(R.id.request_password)).setText("pw");
		q.findViewById(R.id.Ok).performClick();
		// The correct password returns result 2 and clears the stored password.
		assertEquals(2, shadowOf(q).getResultCode());
		assertEquals("", p.view().get(0));
		back(s, r, q);
		assertEquals("Off", remark(s, 0));

		ListView lv = s.findViewById(R.id.lv);
		shadowOf(lv).performItemClick(1);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("", p.view().get(1));
		assertEquals("Only on application start up", remark(s, 1));
		shadowOf(lv).performItemClick(1);
		Dialog when = ShadowDialog.getLatestDialog();
		((AlertDialog) when).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("On application resumption", p.view().get(1));

		shadowOf(lv).performItemClick(2);
		// Row 2 shows a different dialog, the help.
		assertNotSame(when, ShadowDialog.getLatestDialog());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void createpasswordFromSettingsReturns2()
	{
		password p = rows("", "true");
		settings s = Robolectric.buildActivity(settings.class).setup().get();
		assertEquals("Off", remark(s, 0));
		IntentForResult r = row0(s, createpassword.class);
		createpassword c = Robolectric.buildActivity(createpassword.class, r.intent).setup().get();
		((EditText) c.findViewById(R.id.new_password)).setText("new");
		((EditText) c.findViewById(R.id.comfirm_password)).setText("new");
		c.findViewById(R.id.Ok).performClick();
		// From settings, createpassword saves the new password and returns 2 instead of opening
		// the list.
		assertEquals(2, shadowOf(c).getResultCode());
		assertEquals("new", p.view().get(0));
		back(s, r, c);
		assertEquals("On", remark(s, 0));
	}
}
