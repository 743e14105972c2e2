/*
 * Covers start-up routing. The first launch seeds the three settings rows and goes through the
 * splash to password creation. Later launches go to the menu or to the password screen, depending
 * on row 1. The password screen reports a fingerprint success in its error_fingerprint text.
 * AsyncTasks run in line, except in the splash test, which gives them a real thread.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.notepad.kit.*;

import android.Manifest;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(pelraro.app_runner.class)
public class redirectTest {
	@Before
	public void setUp() {
		inline();
	}

	@Test
	public void firstStartSeedsRowsAndTheSplashOpensCreatepassword() throws Exception {
		// the app's own Application class is the one running (it starts the ads stand-in)
		assertTrue(RuntimeEnvironment.getApplication() instanceof App);
		redirect r = Robolectric.setupActivity(redirect.class);
		// A first launch stores the seed row, true and Yes, then finishes.
		assertEquals(Arrays.asList("BC*****SS*****MN", "true", "Yes"), rows());
		assertTrue(r.isFinishing());
		// the splash counts five seconds on a thread of its own, as on a phone
		ExecutorService thread = Executors.newSingleThreadExecutor();
		ShadowPausedAsyncTask.overrideExecutor(thread);
		// The splash is built from the intent redirect started; awaitTermination waits up to nine
		// seconds for its counting task, and idle then delivers what that task posted.
		welcome w = Robolectric.buildActivity(welcome.class, next(r, welcome.class)).setup().get();
		thread.shutdown();
		thread.awaitTermination(9, TimeUnit.SECONDS);
		idle();
		// Five dots mark the finished count.
		assertTrue(((TextView) w.findViewById(R.id.load)).getText().toString().endsWith("....."));
		// The splash passes redirect=true on to password creation.
		assertEquals("true", next(w, createpassword.class).getStringExtra("redirect"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void laterStartsOpenTheMenuOrAskThePassword() {
		rows("", "true", "Yes");
		// An empty password sends the launch straight to the menu.
		next(Robolectric.setupActivity(redirect.class), main_menu.class);
		db().Update("1", "secret");
		// With a password set, launch opens the password screen and forwards redirect=true.
		requestpassword q = start(requestpassword.class, next(Robolectric.setupActivity(redirect.class), requestpassword.class));
		assertEquals("true", q.getIntent().getStringExtra("redirect"));
		type(q, R.id.request_password, "wrong");
		click(q, R.id.Ok);
		// A wrong entry sets an error and starts nothing.
		assertNotNull(((EditText) q.findViewById(R.id.request_password)).getError());
		assertNull(shadowOf(q).getNextStartedActivity());
		assertFalse(q.isFinishing());
		type(q, R.id.request_password, "secret");
		click(q, R.id.Ok);
		next(q, main_menu.class);
		assertTrue(q.isFinishing());
		// A correct entry leaves the stored password as it was.
		assertEquals("secret", rows().get(0));
	}

	@Test
	public void requestpasswordReportsTheFingerprintInErrorFingerprint() {
		rows("secret", "true", "Yes");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		FingerprintManager fm = (FingerprintManager) RuntimeEnvironment.getApplication().getSystemService(Context.FINGERPRINT_SERVICE);
		ShadowFingerprintManager sfm = Shadow.extract(fm);
		// With the permission granted, hardware detected and one fingerprint enrolled, the
		// password screen's fingerprint path is available.
		sfm.setIsHardwareDetected(true);
		sfm.setDefaultFingerprints(1);
		requestpassword q = start(requestpassword.class, intent(requestpassword.class, "true"));
		// The shadow reports a success, and idle lets the callback's text reach the view.
		sfm.authenticationSucceeds();
		idle();
		assertEquals("Fingerprint Authentication Accepted.", ((TextView) q.findViewById(R.id.error_fingerprint)).getText().toString());
	}
}
