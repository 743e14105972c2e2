/*
 * The phone: a plain stand-in for an Android phone, with Robolectric as its host. It holds none of
 * the apps' logic. It boots one app's sandbox (sdk 35, the app's manifest and resource apk as the
 * tests use them, native graphics), starts the manifest's MAIN/LAUNCHER activity as the launcher
 * does, then reads commands from standard input, one a line, and prints the screen after each.
 * Between the app's activities it does what Android does (pause, stop, restart, resume, results);
 * an intent that no activity of the app takes (share, mail, store, camera, gallery) opens "another
 * app's screen" over the caller until `back` or `reply`; the permission screen waits for grant/deny.
 *
 * Start:  stubs/phone/phone.sh note_pad|notepad|files.notepad
 * Commands: show, tap ID [ROW], hold ID [ROW], swipe ID ROW, type ID TEXT (\n makes a new line),
 * button positive|negative|neutral, menu ID, back, home, resume, grant, deny, reply FILE,
 * reply cancel, wait SECONDS, start CLASS, shot FILE.png, quit. A line starting with # is skipped.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.*;
import android.content.pm.ResolveInfo;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import java.io.*;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.*;

import org.junit.Test;
import org.junit.runner.*;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(pelraro.app_runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class phone
{
	static final String PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
	static final List<String> apps = Arrays.asList("pelraro.file.note_pad", "pelraro.file.notepad", "pelraro.files.notepad");

	public static void main(String[] args) {
		String app = args.length > 0 ? args[0] : "";
		if (!app.startsWith("pelraro."))
			app = app.equals("files.notepad") ? "pelraro.files.notepad" : "pelraro.file." + app;
		if (!apps.contains(app)) {
			System.out.println("usage: phone note_pad|notepad|files.notepad");
			System.exit(2);
		}
		System.setProperty("app", app);
		Result result = new JUnitCore().run(phone.class);
		for (Failure f : result.getFailures()) {
			System.out.println("the phone stopped: " + f.getMessage());
			f.getException().printStackTrace(System.out);
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** One screen of the task: an activity of the app, or another app's screen that an intent opened. */
	class screen {
		ActivityController<? extends Activity> controller;
		Intent outside;
		Activity caller;
		int request = -1;
		int state; // 0 resumed, 1 paused, 2 stopped

		Activity activity() {
			return controller == null ? null : controller.get();
		}
	}

	Application app;
	String pkg;
	final List<screen> stack = new ArrayList<>();
	boolean away; // the user went home
	java.util.function.BooleanSupplier running; // background tasks are running
	String[] asked; // the permissions the waiting request names
	int askedCode;
	screen askedBy;
	final List<String> news = new ArrayList<>();
	int toasts;

	@Test
	public void use() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		// installed from the store, as on a user's phone (Robolectric's toast cannot show a null text)
		app.getPackageManager().setInstallerPackageName(pkg, "com.android.vending");
		dalvik.system.CloseGuard.setReporter((message, site) -> {}); // unclosed cursors would fill the console
		// AsyncTasks run one after another on a thread of their own, as execute() does; the count
		// tells when they are done.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
			Thread t = new Thread(r, "AsyncTask");
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(pool);
		running = () -> pool.getActiveCount() + pool.getQueue().size() > 0;
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = "resume"; line != null; line = in.readLine()) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) continue;
			if (line.equals("quit")) break;
			System.out.println("> " + line);
			try {
				String out = run(line.split(" +", 3));
				if (out != null) System.out.println(out);
				settle();
			} catch (Throwable e) {
				System.out.println("! exception: " + e + (e.getCause() != null ? "\n! caused by: " + e.getCause() : ""));
				for (StackTraceElement el : e.getStackTrace())
					if (el.getClassName().startsWith("pelraro.")) System.out.println("!     at " + el);
			}
			try { print(); } catch (Throwable e) { System.out.println("! exception while reading the screen: " + e); }
		}
		pool.shutdownNow();
	}

	/** Does one command; returns a message, or null. */
	String run(String[] c) throws Exception {
		String cmd = c[0], arg = c.length > 1 ? c[1] : "", rest = c.length > 2 ? c[2].trim() : "";
		screen top = top();
		switch (cmd) {
		case "show":
			return null;
		case "wait": // real time for background threads, the clock for timers and animations
			long end = System.currentTimeMillis() + (long) (Double.parseDouble(arg) * 1000);
			while (System.currentTimeMillis() < end) {
				Thread.sleep(100);
				idle(100);
				follow();
			}
			return null;
		case "home":
			leave(true);
			return null;
		case "resume": // the app's icon: back to its task, or a new start from the launcher activity
			if (!away && top != null) return "the app is in front already";
			away = false;
			if (top != null) {
				resume(top, -1, 0, null);
				return null;
			}
			List<ResolveInfo> l = app.getPackageManager().queryIntentActivities(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
			if (l.isEmpty()) return "no MAIN/LAUNCHER activity in the manifest";
			launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(pkg, l.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
			return null;
		case "start":
			Intent i = new Intent().setClassName(pkg, arg.contains(".") ? arg : pkg + "." + arg).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (app.getPackageManager().resolveActivity(i, 0) == null)
				return "no such activity in the manifest: " + arg;
			away = false;
			launch(i, -1);
			return null;
		case "shot":
			return shot(arg);
		}
		if (away) return "the app is in the background: resume first";
		if (top == null) return "no screen of the app is open: resume starts it";
		if (cmd.equals("reply") && (top.controller != null || top.request < 0))
			return "no outside request for a result is on the screen";
		if (top.controller != null && asked != null && askedBy == top && !cmd.matches("grant|deny|back"))
			return "the permission request waits: grant or deny";
		if (top.controller == null) {
			if (cmd.equals("reply")) return reply(top, arg);
			if (!cmd.equals("back")) return "another app is on the screen: back or reply";
			close(top, Activity.RESULT_CANCELED, null);
			return null;
		}
		Activity a = top.activity();
		Dialog d = dialog();
		PopupMenu p = popup();
		if (cmd.equals("back") && asked != null && askedBy == top) cmd = "deny";
		switch (cmd) {
		case "back":
			if (p != null) p.dismiss();
			else if (d != null) d.onBackPressed();
			else a.onBackPressed();
			return null;
		case "grant":
		case "deny":
			if (asked == null) return "no permission request waits";
			int[] results = new int[asked.length];
			if (cmd.equals("grant"))
				shadowOf(app).grantPermissions(asked);
			else
				for (int n = 0; n < results.length; n++) {
					results[n] = -1;
					shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked[n], true);
				}
			// answered as the system does: the activity's own dispatch clears its pending request
			Intent answer = new Intent().putExtra(PERMISSIONS.replace("action", "extra") + "_NAMES", asked)
					.putExtra(PERMISSIONS.replace("action", "extra") + "_RESULTS", results);
			screen s = askedBy;
			asked = null;
			shadowOf(s.activity()).internalCallDispatchActivityResult("@android:requestPermissions:", askedCode, Activity.RESULT_OK, answer);
			if (s == top()) resume(s, -1, 0, null);
			return null;
		case "button":
			if (d == null) return "no dialog is open";
			int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			View b = (View) d.getClass().getMethod("getButton", int.class).invoke(d, which);
			if (b == null || !b.isShown()) return "the dialog has no " + arg + " button";
			touch(b, b.getWidth() / 2f, b.getHeight() / 2f, false);
			return null;
		case "menu":
			if (p == null) return "no popup menu is open";
			for (int n = 0; n < p.getMenu().size(); n++) {
				MenuItem m = p.getMenu().getItem(n);
				if (m.isVisible() && (name(m.getItemId()).equals(arg) || arg.equals(String.valueOf(m.getTitle())))) {
					PopupMenu.OnMenuItemClickListener ml = ((ShadowPopupMenu) Shadow.extract(p)).getOnMenuItemClickListener();
					if (ml != null) ml.onMenuItemClick(m);
					p.dismiss();
					return null;
				}
			}
			return "no such item: " + arg;
		}
		if (!cmd.matches("tap|hold|swipe|type")) return "unknown command: " + cmd;
		View v = find(d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView(), arg);
		if (v == null) return "no shown view " + arg + (d != null ? " in the dialog" : "");
		if (cmd.equals("type")) {
			if (!(v instanceof TextView)) return arg + " is no text field";
			TextView t = (TextView) v;
			t.requestFocus();
			if (t.getText() instanceof Editable) // as the keyboard edits the text: the TextWatchers run
				((Editable) t.getText()).replace(0, t.length(), rest.replace("\\n", "\n"));
			else t.setText(rest.replace("\\n", "\n"));
			if (t instanceof EditText) ((EditText) t).setSelection(t.length());
			return null;
		}
		if (rest.isEmpty() && !cmd.equals("swipe")) {
			touch(v, v.getWidth() / 2f, v.getHeight() / 2f, cmd.equals("hold"));
			return null;
		}
		if (!(v instanceof AdapterView)) return arg + " is no list";
		AdapterView<?> list = (AdapterView<?>) v;
		int row = rest.matches("\\d+") ? Integer.parseInt(rest) : -1;
		if (row < 0 || row >= list.getCount()) return "ROW: the list has rows 0 to " + (list.getCount() - 1);
		if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
			list.setSelection(row);
			idle(100);
		}
		View child = list.getChildAt(row - list.getFirstVisiblePosition());
		float y = child.getTop() + child.getHeight() / 2f;
		if (cmd.equals("swipe")) { // a finger slides the row to the right across most of the list
			float x = list.getWidth() / 6f, dx = list.getWidth() * 0.7f;
			long down = SystemClock.uptimeMillis();
			for (int n = 0; n <= 11; n++) {
				MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), n == 0 ? MotionEvent.ACTION_DOWN
						: n == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, x + dx * Math.min(n, 10) / 10, y, 0);
				list.dispatchTouchEvent(e);
				e.recycle();
				idle(16);
			}
		} else // the view under the finger takes the touch, else the list does
			touch(list, child.getLeft() + child.getWidth() / 2f, y, cmd.equals("hold"));
		return null;
	}

	/** A finger on the view at x, y: a disabled view takes the touch and does nothing. */
	void touch(View v, float x, float y, boolean hold) {
		long down = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle(hold ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 200 : 50);
		e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** The other app answers: a camera with a Bitmap of FILE in "data", any other with FILE's Uri. */
	String reply(screen s, String file) {
		if (file.equals("cancel")) {
			close(s, Activity.RESULT_CANCELED, null);
			return null;
		}
		File f = new File(file).getAbsoluteFile();
		if (!f.isFile()) return "no such file: " + file;
		Intent want = s.outside, data = new Intent();
		if (Intent.ACTION_CHOOSER.equals(want.getAction())) want = want.getParcelableExtra(Intent.EXTRA_INTENT);
		if (want != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(want.getAction()))
			data.putExtra("data", BitmapFactory.decodeFile(f.getPath()));
		else data.setData(Uri.fromFile(f));
		close(s, Activity.RESULT_OK, data);
		return "replied RESULT_OK: " + describe(data);
	}

	// ---- the task: starts, finishes, results, leaving and coming back

	screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The main looper runs until idle, background tasks end, a moment passes; the app's starts and finishes are followed. */
	void settle() throws Exception {
		long end = System.currentTimeMillis() + 1500; // a longer task (the splash) goes on: `wait`
		boolean moment = false;
		for (int n = 0; n < 500; n++) {
			if (follow()) continue;
			if (running.getAsBoolean() && System.currentTimeMillis() < end) {
				Thread.sleep(5);
				continue;
			}
			if (moment) return;
			idle(500); // for animations and layout
			moment = true;
		}
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	boolean follow() throws ClassNotFoundException {
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowActivity.IntentForResult> starts = new ArrayList<>();
		for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null;)
			starts.add(0, r); // it hands the latest first
		shadowOf(app).clearNextStartedActivities();
		for (ShadowActivity.IntentForResult r : starts) started(r.intent, r.requestCode);
		boolean changed = !starts.isEmpty();
		for (screen s : new ArrayList<>(stack))
			if (s.controller != null && s.activity().isFinishing()) {
				close(s, shadowOf(s.activity()).getResultCode(), shadowOf(s.activity()).getResultIntent());
				changed = true;
			}
		screen top = top();
		if (top != null && top.controller != null && shadowOf(top.activity()).isTaskMovedToBack()) {
			ReflectionHelpers.setField(shadowOf(top.activity()), "isTaskMovedToBack", false);
			leave(false);
			changed = true;
		}
		return changed;
	}

	void started(Intent intent, int request) throws ClassNotFoundException {
		screen from = top();
		if (PERMISSIONS.equals(intent.getAction())) { // the system's permission screen comes over the activity
			asked = intent.getStringArrayExtra(PERMISSIONS.replace("action", "extra") + "_NAMES");
			askedCode = request;
			askedBy = from;
			pause(from);
			return;
		}
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		if (ri != null && ri.activityInfo.packageName.equals(pkg)) {
			launch(intent.getComponent() != null ? intent : new Intent(intent).setClassName(pkg, ri.activityInfo.name), request);
			return;
		}
		// An intent that no activity of the app resolves reaches no other app here; it becomes an
		// empty screen closed by back or reply. On Android it would open the matching app, and
		// with no match startActivity throws ActivityNotFoundException.
		screen s = new screen();
		s.outside = intent;
		s.caller = from == null ? null : from.activity();
		s.request = request;
		news.add("sent outside" + (request >= 0 ? " for a result (" + request + ")" : "") + ": " + describe(intent)
				+ (intent.getComponent() != null ? "  (not in the manifest: a phone throws ActivityNotFoundException)" : ""));
		if (from != null) stop(from);
		stack.add(s);
	}

	/**
	 * Every start pushes a new screen with a newly built activity, and intent flags and manifest
	 * launch modes are not read. Android can instead reuse or clear activities already in the
	 * task, for example with FLAG_ACTIVITY_CLEAR_TOP or singleTop.
	 */
	void launch(Intent intent, int request) throws ClassNotFoundException {
		screen from = top(), s = new screen();
		s.caller = from == null ? null : from.activity();
		s.request = request;
		if (from != null) pause(from);
		s.controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName(), true,
				getClass().getClassLoader()).asSubclass(Activity.class), intent);
		stack.add(s);
		if (request >= 0 && s.caller != null) shadowOf(s.activity()).setCallingActivity(s.caller.getComponentName());
		s.controller.setup();
		if (from != null) stop(from);
		if (away) stop(s);
	}

	/** A screen goes away: the one under it comes back, and the caller gets the result. */
	void close(screen s, int code, Intent data) {
		boolean back = s == top() && !away;
		pause(s);
		stack.remove(s);
		screen under = top();
		boolean deliver = s.request >= 0 && s.caller != null && !s.caller.isDestroyed();
		if (deliver && !(back && under != null && under.activity() == s.caller)) {
			shadowOf(s.caller).callOnActivityResult(s.request, code, data);
			deliver = false;
		}
		if (back && under != null) resume(under, deliver ? s.request : -1, code, data);
		if (s.controller != null) {
			stop(s);
			s.controller.destroy();
		}
	}

	void pause(screen s) {
		if (s.controller != null && s.state == 0) s.controller.pause();
		s.state = Math.max(s.state, 1);
	}

	void stop(screen s) {
		pause(s);
		if (s.controller != null && s.state == 1) s.controller.stop();
		s.state = 2;
	}

	void resume(screen s, int request, int code, Intent data) {
		if (s.controller == null) return;
		if (s.state == 2) s.controller.restart();
		if (request >= 0) shadowOf(s.activity()).callOnActivityResult(request, code, data);
		if (s.state >= 1) s.controller.resume();
		s.state = 0;
	}

	void leave(boolean home) {
		away = true;
		screen s = top();
		if (s != null && home && s.state == 0 && s.controller != null) s.controller.userLeaving();
		if (s != null) stop(s);
	}

	// ---- what is on the screen

	Dialog dialog() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		for (int n = all.size() - 1; n >= 0; n--) {
			Context c = all.get(n).getContext();
			while (c instanceof ContextWrapper && !(c instanceof Activity))
				c = ((ContextWrapper) c).getBaseContext();
			if (all.get(n).isShowing() && (!(c instanceof Activity) || c == top().activity())) return all.get(n);
		}
		return null;
	}

	PopupMenu popup() {
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		return p != null && ((ShadowPopupMenu) Shadow.extract(p)).isShowing() ? p : null;
	}

	String name(int id) {
		try {
			return id == View.NO_ID ? "" : app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(id);
		}
	}

	View find(View v, String name) {
		if (!v.isShown() || name(v.getId()).equals(name)) return v.isShown() ? v : null;
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				View f = find(((ViewGroup) v).getChildAt(n), name);
				if (f != null) return f;
			}
		return null;
	}

	void print() {
		StringBuilder b = new StringBuilder();
		screen top = top();
		if (top == null)
			b.append("== no screen of the app is open (the launcher shows)\n");
		else if (away) b.append("== the app is in the background (resume returns)\n");
		else if (top.outside != null)
			b.append("== another app, for ").append(top.outside.getAction()).append(top.outside.getData() != null ? " " + top.outside.getData() : "")
					.append(top.request >= 0 ? "   (back returns; reply FILE | reply cancel answers)\n" : "   (back returns)\n");
		else {
			b.append("== ").append(top.activity().getClass().getName()).append("   (task:");
			for (screen s : stack)
				b.append(' ').append(s.controller == null ? "[other app]" : s.activity().getClass().getSimpleName());
			b.append(")\n");
			if (asked != null && askedBy == top)
				b.append("permission request waits: ").append(String.join(", ", asked)).append("   (grant | deny)\n");
			PopupMenu p = popup();
			if (p != null) {
				b.append("popup menu:\n");
				for (int n = 0; n < p.getMenu().size(); n++) {
					MenuItem m = p.getMenu().getItem(n);
					if (m.isVisible())
						b.append("  ").append(name(m.getItemId())).append(' ').append(quote(m.getTitle())).append(m.isEnabled() ? "\n" : " disabled\n");
				}
			}
			Dialog d = dialog();
			if (d != null) {
				b.append("dialog ").append(d.getClass().getSimpleName()).append(":\n");
				views(d.getWindow().getDecorView(), b);
			}
			b.append("screen:\n");
			views(top.activity().getWindow().getDecorView(), b);
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			b.append("toast: ").append(quote(ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text"))).append('\n');
		for (String n : news) b.append(n).append('\n');
		news.clear();
		System.out.print(b);
	}

	/** Each shown view with an id (layouts only when clickable), text views without one, and list rows. */
	void views(View v, StringBuilder b) {
		if (!v.isShown()) return;
		boolean group = v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof ViewAnimator) && !(v instanceof WebView)
				|| v instanceof Space;
		if (v.getId() != View.NO_ID ? !group || v.isClickable() : v instanceof TextView && ((TextView) v).length() > 0)
			b.append("  ").append(line(v)).append('\n');
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			for (int n = 0; n < list.getChildCount(); n++) {
				StringBuilder row = new StringBuilder();
				texts(list.getChildAt(n), row);
				b.append("    [").append(list.getFirstVisiblePosition() + n).append("]").append(row).append('\n');
			}
			if (list.getCount() > list.getChildCount())
				b.append("    (").append(list.getCount()).append(" rows in all)\n");
		} else if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) views(((ViewGroup) v).getChildAt(n), b);
	}

	void texts(View v, StringBuilder b) {
		if (!v.isShown()) return;
		if (v instanceof TextView) b.append(b.length() > 0 ? " | " : " ").append(quote(((TextView) v).getText()));
		if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) texts(((ViewGroup) v).getChildAt(n), b);
	}

	String line(View v) {
		StringBuilder b = new StringBuilder(v.getId() == View.NO_ID ? "-" : name(v.getId())).append(' ').append(v.getClass().getSimpleName());
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			b.append(' ').append(quote(t.getText()));
			if (t.length() == 0 && t.getHint() != null) b.append(" hint=").append(quote(t.getHint()));
			if (t.getError() != null) b.append(" error=").append(quote(t.getError()));
			if (t.getTransformationMethod() instanceof PasswordTransformationMethod) b.append(" hidden");
			Typeface f = t.getTypeface();
			if (t instanceof EditText)
				b.append(String.format(" color=#%08x size=%.0fpx", t.getCurrentTextColor(), t.getTextSize()))
						.append(f != null && f.isBold() ? " bold" : "").append(f != null && f.isItalic() ? " italic" : "");
		}
		if (v instanceof Checkable) b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		if (v instanceof ImageView && ((ImageView) v).getImageAlpha() != 255)
			b.append(" imageAlpha=").append(((ImageView) v).getImageAlpha());
		if (v instanceof ProgressBar)
			b.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
		if (v instanceof ViewAnimator) b.append(" showing child ").append(((ViewAnimator) v).getDisplayedChild());
		if (v instanceof WebView) b.append(" url=").append(((WebView) v).getUrl());
		if (v.getBackground() instanceof ColorDrawable)
			b.append(String.format(" background=#%08x alpha=%d", ((ColorDrawable) v.getBackground()).getColor(), v.getBackground().getAlpha()));
		return b.append(v.isEnabled() ? "" : " disabled").toString();
	}

	static String quote(Object s) {
		return "\"" + String.valueOf(s).replace("\n", "\\n") + "\"";
	}

	String describe(Intent i) {
		StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getComponent() != null) b.append(" component=").append(i.getComponent().getClassName());
		if (i.getData() != null) b.append(" data=").append(i.getData());
		if (i.getType() != null) b.append(" type=").append(i.getType());
		Bundle e = i.getExtras();
		for (String k : e == null ? new ArrayList<String>() : e.keySet()) {
			Object o = e.get(k);
			b.append(' ').append(k).append('=').append(o instanceof Intent ? "{" + describe((Intent) o) + "}"
					: o instanceof Object[] ? Arrays.toString((Object[]) o)
					: o instanceof Bitmap ? "Bitmap " + ((Bitmap) o).getWidth() + "x" + ((Bitmap) o).getHeight() : quote(o));
		}
		return b.toString();
	}

	/** Draws the top activity's window, and an open dialog over it, into a PNG file. */
	String shot(String file) throws IOException {
		screen top = top();
		if (top == null || top.controller == null) return "no screen of the app is on top";
		View root = top.activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View w = d.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			// An open dialog is always drawn centred on the bitmap, whereas Android places a
			// dialog window by its window gravity and layout parameters.
			canvas.translate((bitmap.getWidth() - w.getWidth()) / 2f, (bitmap.getHeight() - w.getHeight()) / 2f);
			w.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return "saved " + file;
	}
}
