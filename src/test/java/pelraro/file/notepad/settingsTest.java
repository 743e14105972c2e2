/*
 * Walks the settings list. Row 0 turns the password off through the password screen and on again
 * through password creation. Each of those screens is started for result with code 2 and an empty
 * redirect. Rows 1 and 2 set the ask and confirm choices through a dialog. Results are handed back
 * by hand with receiveResult, since Robolectric does not route one activity's result to another.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.notepad.kit.*;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(pelraro.app_runner.class)
public class settingsTest {
	settings s;
	ListView lv;

	String remark(int row) {
		// The remark is the text a row shows, such as On or Off.
		return ((settings_model) lv.getAdapter().getItem(row)).getRemark();
	}

	/** Row 0 opens the password screen, which the user answers; its result goes back to settings. */
	Activity row0(Class<? extends Activity> screen, int field, String pw) {
		shadowOf(lv).performItemClick(0);
		ShadowActivity.IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(screen.getName(), r.intent.getComponent().getClassName());
		assertEquals("", r.intent.getStringExtra("redirect"));
		assertEquals(2, r.requestCode);
		Activity a = start(screen, r.intent);
		type(a, field, pw);
		// Password creation needs the same text in both fields; the password screen has only one.
		if (field == R.id.new_password)
			type(a, R.id.comfirm_password, pw);
		click(a, R.id.Ok);
		assertTrue(a.isFinishing());
		assertEquals(2, shadowOf(a).getResultCode());
		// Hands the screen's result intent to settings as if the user had returned.
		shadowOf(s).receiveResult(r.intent, 2, shadowOf(a).getResultIntent());
		return a;
	}

	void choose(int row, int button) {
		shadowOf(lv).performItemClick(row);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		// Idles after the button so the choice is written before rows() reads it.
		idle();
	}

	@Test
	public void rowsTurnThePasswordOffAndOnAndStoreTheChoices() {
		rows("pw", "true", "Yes");
		s = start(settings.class, new Intent());
		lv = (ListView) s.findViewById(R.id.lv);
		assertEquals("On", remark(0));
		row0(requestpassword.class, R.id.request_password, "pw");
		// Answering the password screen clears row 1, and the remark becomes Off.
		assertEquals("", rows().get(0));
		assertEquals("Off", remark(0));
		row0(createpassword.class, R.id.new_password, "new");
		assertEquals("new", rows().get(0));
		assertEquals("On", remark(0));
		choose(1, DialogInterface.BUTTON_NEGATIVE);
		choose(2, DialogInterface.BUTTON_NEGATIVE);
		// Negative buttons store empty strings in rows 2 and 3, shown as start-up-only asking and
		// No.
		assertEquals(Arrays.asList("new", "", ""), rows());
		assertEquals("Only on application start up", remark(1));
		assertEquals("No", remark(2));
		choose(1, DialogInterface.BUTTON_POSITIVE);
		choose(2, DialogInterface.BUTTON_POSITIVE);
		// Positive buttons store On application resumption and Yes.
		assertEquals(Arrays.asList("new", "On application resumption", "Yes"), rows());
	}
}
