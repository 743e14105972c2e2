/*
 * Tests the start path of the app: redirect seeds or reads the password rows and chooses the next
 * screen, welcome counts down, and createpassword and requestpassword check what the user types.
 * rows(), next() and idle() are the helpers that the other tests import. Each test seeds the
 * password table first, because redirect, the lock screen and settings all read it.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.text.InputType;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: first start, creating the password, later starts. */
@RunWith(pelraro.app_runner.class)
public class startTest
{
	@Before
	public void setUp()
	{
		// AsyncTasks do their background part inside execute(), so each test sees their end.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static password rows(String... titles)
	{
		password p = new password(RuntimeEnvironment.getApplication());
		for (int i = 0; i < titles.length; i++)
			p.New("" + (i + 1), titles[i]);
		return p;
	}

	static Intent next(Activity a, Class<?> expected)
	{
		// This takes the oldest start that has not yet been read, so repeated calls follow the
		// activity's start order.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void firstStartSeedsRowsThenSplashOpensCreatepassword() throws Exception
	{
		redirect r = Robolectric.buildActivity(redirect.class).setup().get();
		// On first start, redirect fills both password rows and then finishes.
		assertEquals(Arrays.asList("BC*****SS*****MN", "true"), new password(r).view());
		assertTrue(r.isFinishing());

		// The splash counts five seconds on a thread of its own, as on a phone, before it moves on.
		ExecutorService thread = Executors.newSingleThreadExecutor();
		// The splash task really sleeps, so it runs on a real thread, and awaitTermination waits
		// for it for up to nine seconds.
		ShadowPausedAsyncTask.overrideExecutor(thread);
		welcome w = Robolectric.buildActivity(welcome.class, next(r, welcome.class)).setup().get();
		thread.shutdown();
		thread.awaitTermination(9, TimeUnit.SECONDS);
		// Delivers the splash's progress and finish steps, which were posted to the main looper.
		idle();
		assertTrue(((TextView) w.findViewById(R.id.load)).getText().toString().endsWith("....."));
		// The splash hands redirect "true" to createpassword.
		assertEquals("true", next(w, createpassword.class).getStringExtra("redirect"));
		assertTrue(w.isFinishing());
	}

	@Test
	public void createPasswordChecksBothFieldsThenOpensTheList()
	{
		password p = rows("BC*****SS*****MN", "true");
		createpassword c = Robolectric.buildActivity(createpassword.class,
				new Intent().putExtra("redirect", "true")).setup().get();
		EditText first = c.findViewById(R.id.new_password), second = c.findViewById(R.id.comfirm_password);

		c.findViewById(R.id.Ok).performClick();
		// Empty fields give a toast and leave the stored password as it was.
		assertEquals("None of the field should be empty", ShadowToast.getTextOfLatestToast());
		first.setText("abc");
		second.setText("abd");
		c.findViewById(R.id.Ok).performClick();
		// When the two fields differ, the second field gets an error and nothing is saved.
		assertEquals("Comfirmation declined", second.getError().toString());
		assertEquals("BC*****SS*****MN", p.view().get(0));

		((CheckBox) c.findViewById(R.id.show_password)).performClick();
		// The checkbox switches both fields to plain visible text.
		assertEquals(InputType.TYPE_CLASS_TEXT, first.getInputType());
		assertEquals(InputType.TYPE_CLASS_TEXT, second.getInputType());

		second.setText("abc");
		c.findViewById(R.id.Ok).performClick();
		assertEquals("abc", p.view().get(0));
		next(c, notelist.class);
		assertTrue(c.isFinishing());
	}

	@Test
	public void laterStartsOpenTheListOrAskForThePassword()
	{
		password p = rows("", "true");
		// With an empty first row, redirect goes straight to the list.
		next(Robolectric.buildActivity(redirect.class).setup().get(), notelist.class);

		p.Update("1", "pw");
		Intent i = next(Robolectric.buildActivity(redirect.class).setup().get(), requestpassword.class);
		// Once a password is set, redirect sends the user to requestpassword with redirect "true".
		assertEquals("true", i.getStringExtra("redirect"));
		requestpassword q = Robolectric.buildActivity(requestpassword.class, i).setup().get();
		EditText field = q.findViewById(R.id.request_password);
		field.setText("wrong");
		q.findViewById(R.id.Ok).performClick();
		assertEquals("Wrong password", field.getError().toString());
		// A wrong password sets an error and neither starts nor finishes anything.
		assertNull(shadowOf(q).getNextStartedActivity());
		assertFalse(q.isFinishing());

		field.setText("pw");
		q.findViewById(R.id.Ok).performClick();
		next(q, notelist.class);
		assertTrue(q.isFinishing());
	}

	@Test
	public void requestpasswordShowsTheFingerprintStatus()
	{
		rows("pw", "true");
		// The permission, the detected hardware and one enrolled fingerprint are set up, so the
		// fingerprint check starts when requestpassword opens.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
		ShadowFingerprintManager f = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
		f.setIsHardwareDetected(true);
		f.setDefaultFingerprints(1);
		requestpassword q = Robolectric.buildActivity(requestpassword.class,
				new Intent().putExtra("redirect", "true")).setup().get();

		// A failed scan shows its message in the fingerprint status view.
		f.authenticationFails();
		assertEquals("Fingerprint Authentication failed.", ((TextView) q.findViewById(R.id.error_fingerprint)).getText().toString());
	}
}
