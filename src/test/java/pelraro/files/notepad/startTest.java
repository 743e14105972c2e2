/*
 * Robolectric tests of start-up, the app-wide password screens, settings and the main menu. Each
 * screen is started from the intent the previous one sent, found with next(), and results are
 * handed back by hand through receiveResult. The static helpers (rows, start, next, type, click,
 * press, dialog) are also imported by notelistTest. Before each test the app is marked as
 * installed from com.android.vending and AsyncTasks run inline, except while the welcome splash
 * runs on a real thread.
 */
package pelraro.files.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** Start-up, the app password screens, settings and the main menu. */
@RunWith(pelraro.app_runner.class)
public class startTest {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void inline() {
		// The first test expects a toast showing exactly this installer name.
		app().getPackageManager().setInstallerPackageName(app().getPackageName(), "com.android.vending");
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
	}

	/**
	 * Writes keys "1", "2" and "3" with password.New; the tests read the three values back, in
	 * that order, with view().
	 */
	static void rows(String pwd, String ask, String confirm) {
		password p = new password(app());
		p.New("1", pwd);
		p.New("2", ask);
		p.New("3", confirm);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup() runs create, start, resume and visible; idling afterwards applies work posted
		// during those calls before the activity is returned.
		T a = Robolectric.buildActivity(c, i).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	static Intent next(Activity a, Class<?> c) {
		// Pops the oldest unread started intent and asserts its class; with none started,
		// getComponent on null throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	@Test
	public void firstStartWelcomesShowsPolicyAndAsksForPassword() throws Exception {
		redirect r = start(redirect.class, null);
		// On a first start, the toast shows the installer package name.
		assertEquals("com.android.vending", ShadowToast.getTextOfLatestToast());
		// The first start fills all three rows; row 1 keeps this string until a password is
		// created.
		assertEquals(Arrays.asList("BC*****SS*****MN", "true", "Yes"), new password(app()).view());
		assertTrue(r.isFinishing());

		// the splash counts five seconds on a thread of its own, as on a phone
		ExecutorService thread = Executors.newSingleThreadExecutor();
		// The splash's task runs on this one thread; shutdown plus awaitTermination waits up to
		// nine seconds for it to end.
		ShadowPausedAsyncTask.overrideExecutor(thread);
		welcome w = Robolectric.buildActivity(welcome.class, next(r, welcome.class)).setup().get();
		thread.shutdown();
		thread.awaitTermination(9, TimeUnit.SECONDS);
		// Progress posted to the main looper while the thread ran is applied here, leaving five
		// dots in the load text.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((TextView) w.findViewById(R.id.load)).getText().toString().endsWith("....."));
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		privacy_policy p = start(privacy_policy.class, next(w, privacy_policy.class));
		assertTrue(w.isFinishing());

		WebView web = p.findViewById(R.id.webView);
		assertEquals("file:///android_asset/privacy_policy.html", shadowOf(web).getLastLoadedUrl());
		try (InputStream in = p.getAssets().open("privacy_policy.html")) {
			// The "\\A" delimiter makes Scanner return the whole asset as one token.
			assertTrue(new Scanner(in).useDelimiter("\\A").next().contains("mail"));
		}
		p.findViewById(R.id.Ok).performClick();
		Intent create = next(p, createpassword.class);
		// At start-up, redirect is "true"; from settings below it is "".
		assertEquals("true", create.getStringExtra("redirect"));
		assertTrue(p.isFinishing());

		createpassword c = start(createpassword.class, create);
		c.findViewById(R.id.Ok).performClick();
		// Empty fields give a toast and store nothing.
		assertEquals("None of the field should be empty", ShadowToast.getTextOfLatestToast());
		type(c, R.id.new_password, "abc");
		type(c, R.id.comfirm_password, "abd");
		c.findViewById(R.id.Ok).performClick();
		// A mismatch sets an error on the confirm field and leaves row 1 unchanged.
		assertNotNull(((EditText) c.findViewById(R.id.comfirm_password)).getError());
		assertEquals("BC*****SS*****MN", new password(app()).view().get(0));
		type(c, R.id.comfirm_password, "abc");
		c.findViewById(R.id.Ok).performClick();
		assertEquals("abc", new password(app()).view().get(0));
		next(c, main_menu.class);
		assertTrue(c.isFinishing());

		// Started without an intent, back shows "App closed" and finishes.
		privacy_policy back = start(privacy_policy.class, null);
		back.onBackPressed();
		assertEquals("App closed", ShadowToast.getTextOfLatestToast());
		assertTrue(back.isFinishing());
	}

	@Test
	public void laterStartAsksPasswordAndShowsFingerprintStatus() {
		rows("pw", "true", "Yes");
		// With a password in row 1, redirect sends the user to requestpassword.
		Intent ask = next(start(redirect.class, null), requestpassword.class);
		assertEquals("true", ask.getStringExtra("redirect"));

		// Granted permission, detected hardware and one enrolled fingerprint make the state that
		// requestpassword sees at start.
		shadowOf(app()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		FingerprintManager fm = app().getSystemService(FingerprintManager.class);
		ShadowFingerprintManager sfm = Shadow.extract(fm);
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		requestpassword q = start(requestpassword.class, ask);
		// Drives the pending authentication callback, whose success text is checked below.
		sfm.authenticationSucceeds();
		assertEquals("Fingerprint Authentication Accepted.",
				((TextView) q.findViewById(R.id.error_fingerprint)).getText().toString());

		type(q, R.id.request_password, "nope");
		q.findViewById(R.id.Ok).performClick();
		// A wrong password sets an error, starts nothing and keeps the screen open.
		assertNotNull(((EditText) q.findViewById(R.id.request_password)).getError());
		assertNull(shadowOf(q).getNextStartedActivity());
		assertFalse(q.isFinishing());

		type(q, R.id.request_password, "pw");
		q.findViewById(R.id.Ok).performClick();
		next(q, main_menu.class);
		assertTrue(q.isFinishing());

		// With row 1 cleared, redirect goes straight to main_menu.
		new password(app()).Update("1", "");
		next(start(redirect.class, null), main_menu.class);
	}

	static String remark(ListView lv, int row) {
		return ((settings_model) lv.getAdapter().getItem(row)).getRemark();
	}

	@Test
	public void settingsTurnPasswordOffAndOnAndStoreChoices() {
		rows("pw", "true", "Yes");
		settings s = start(settings.class, null);
		ListView lv = s.findViewById(R.id.lv);
		// Row 0 reads "On" while row 1 holds a password.
		assertEquals("On", remark(lv, 0));

		shadowOf(lv).performItemClick(0);
		ShadowActivity.IntentForResult f = shadowOf(s).getNextStartedActivityForResult();
		assertEquals(requestpassword.class.getName(), f.intent.getComponent().getClassName());
		assertEquals("", f.intent.getStringExtra("redirect"));
		requestpassword q = start(requestpassword.class, f.intent);
		type(q, R.id.request_password, "pw");
		q.findViewById(R.id.Ok).performClick();
		// The correct password answers result code 2 and clears row 1 itself; settings only
		// refreshes its remark after receiving the result.
		assertEquals(2, shadowOf(q).getResultCode());
		assertEquals("", new password(app()).view().get(0));
		shadowOf(s).receiveResult(f.intent, 2, null);
		assertEquals("Off", remark(lv, 0));

		shadowOf(lv).performItemClick(0);
		f = shadowOf(s).getNextStartedActivityForResult();
		// With the password off, row 0 now opens createpassword.
		createpassword c = start(createpassword.class, f.intent);
		type(c, R.id.new_password, "new");
		type(c, R.id.comfirm_password, "new");
		c.findViewById(R.id.Ok).performClick();
		assertEquals(2, shadowOf(c).getResultCode());
		shadowOf(s).receiveResult(f.intent, 2, null);
		assertEquals("On", remark(lv, 0));

		shadowOf(lv).performItemClick(1);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lv).performItemClick(2);
		((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
				.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The two negative answers empty rows 2 and 3, which the remarks then show as "Only on
		// application start up" and "No".
		assertEquals(Arrays.asList("new", "", ""), new password(app()).view());
		assertEquals("Only on application start up", remark(lv, 1));
		assertEquals("No", remark(lv, 2));
	}

	static Intent click(Activity a, int id) {
		// Idles after the click so posted work runs, then returns the next started intent, or null
		// when nothing started.
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	static void press(AlertDialog d, int button) {
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog dialog() {
		// Finds only android.app AlertDialogs.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void mainMenuTilesOpenScreensDialogsAndStorePages() {
		main_menu m = start(main_menu.class, null);
		assertEquals(notelist.class.getName(), click(m, R.id.My_Note).getComponent().getClassName());
		click(m, R.id.settings);
		// Settings is started for a result with request code 2.
		assertEquals(2, shadowOf(m).getNextStartedActivityForResult().requestCode);

		click(m, R.id.developer);
		assertTrue(((TextView) dialog().findViewById(R.id.tv_developer)).getText().toString().contains("Contact"));
		click(m, R.id.About);
		assertTrue(dialog().isShowing());

		click(m, R.id.more);
		AlertDialog more = dialog();
		more.findViewById(R.id.more_apps1).performClick();
		// Choosing an app closes the dialog and opens its store page.
		assertFalse(more.isShowing());
		assertEquals("market://details?id=pelraro.coordinate_plot_free",
				shadowOf(m).getNextStartedActivity().getDataString());

		click(m, R.id.premium2);
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// The negative answer on premium2 opens a mail draft whose text includes device details.
		Intent mail = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device OS"));

		click(m, R.id.rate);
		press(dialog(), DialogInterface.BUTTON_POSITIVE);
		// The positive answer on rate opens this app's own store page.
		assertEquals("market://details?id=pelraro.files.notepad",
				shadowOf(m).getNextStartedActivity().getDataString());
	}
}
