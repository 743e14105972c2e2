/*
 * Taps each main-menu tile and checks what follows. That is either an activity start, the settings
 * screen started for result with code 2, or a dialog whose buttons open a market page or an
 * intent. The helpers dialog, store and rate all use the field m, so the test sets it first.
 * Finally, the purchase-banner flipper must move to another child once its window is visible.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.notepad.kit.*;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(pelraro.app_runner.class)
public class main_menuTest {
	main_menu m;

	AlertDialog dialog(int tile) {
		// Returns the newest dialog after the tap, which must be on screen.
		click(m, tile);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		return d;
	}

	void store(int tile, int button, String pkg) {
		dialog(tile).findViewById(button).performClick();
		assertEquals("market://details?id=" + pkg, shadowOf(m).getNextStartedActivity().getDataString());
	}

	void rate(int tile, int button, String action) {
		AlertDialog d = dialog(tile);
		d.getButton(button).performClick();
		idle();
		assertFalse(d.isShowing());
		Intent i = shadowOf(m).getNextStartedActivity();
		// A null action means the button must start nothing, only close the dialog.
		assertEquals(action, i == null ? null : i.getAction());
	}

	@Test
	public void everyTileOpensItsScreenOrDialog() {
		m = start(main_menu.class, new Intent());
		click(m, R.id.My_Note);
		next(m, notelist.class);
		click(m, R.id.settings);
		ShadowActivity.IntentForResult s = shadowOf(m).getNextStartedActivityForResult();
		assertEquals(settings.class.getName(), s.intent.getComponent().getClassName());
		assertEquals(2, s.requestCode);
		assertNotNull(dialog(R.id.About));
		assertTrue(((TextView) dialog(R.id.developer).findViewById(R.id.tv_developer)).getText().toString().contains("developer"));
		store(R.id.more, R.id.more_apps, "pelraro.survey.survey_soft");
		store(R.id.more, R.id.more_apps1, "pelraro.coordinate_plot_free");
		// Rate's neutral button only closes its dialog; the premium buttons start ACTION_SENDTO
		// and ACTION_VIEW intents.
		rate(R.id.rate, DialogInterface.BUTTON_NEUTRAL, null);
		rate(R.id.premium1, DialogInterface.BUTTON_NEGATIVE, Intent.ACTION_SENDTO);
		rate(R.id.premium2, DialogInterface.BUTTON_POSITIVE, Intent.ACTION_VIEW);
		ViewFlipper f = (ViewFlipper) m.findViewById(R.id.app_purchase);
		int shown = f.getDisplayedChild();
		// what the window manager does when the window shows: the flipper then runs
		f.dispatchWindowVisibilityChanged(View.VISIBLE);
		// 3.1 seconds of looper time must be enough for the flipper to show another child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
		assertNotEquals(shown, f.getDisplayedChild());
	}
}
