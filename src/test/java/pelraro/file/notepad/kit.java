/*
 * Static helpers shared by this package's Robolectric tests. They seed and read the password
 * store: key 1 holds the password, key 2 when to ask for it, and key 3 whether to confirm. They
 * also start activities and drain the main looper, so posted work is done before assertions.
 * Finally, they check which activity was launched next.
 */
package pelraro.file.notepad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Small steps the tests of this package share: AsyncTasks run in line, the main looper is run by hand. */
class kit {
	static void inline() {
		// Every AsyncTask then runs on the calling thread, so its result is in place when execute
		// returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static password db() {
		return new password(RuntimeEnvironment.getApplication());
	}

	static void rows(String pw, String ask, String confirm) {
		password p = db();
		p.New("1", pw);
		p.New("2", ask);
		p.New("3", confirm);
	}

	static ArrayList<String> rows() {
		return db().view();
	}

	static Intent intent(Class<?> c, String redirect) {
		return new Intent(RuntimeEnvironment.getApplication(), c).putExtra("redirect", redirect);
	}

	static <T extends Activity> T start(Class<T> c, Intent i) {
		// setup runs create, start and resume; idle then drains what those posted.
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	static Intent next(Activity a, Class<?> c) {
		// Throws a null pointer if nothing was started; otherwise checks the target class.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}
}
