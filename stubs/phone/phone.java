/*
 * The phone: a plain stand-in for an Android phone, with Robolectric as its host. It holds none of
 * the apps' logic. It boots one app's sandbox (sdk 35, the app's manifest and resource apk as the
 * tests use them, native graphics), starts the manifest's MAIN/LAUNCHER activity as the launcher
 * does, then reads commands from standard input, one a line, and prints the screen after each.
 * Between its activities it does what Android does (pause, stop, resume, results); outside ones
 * (share, mail, store, camera, gallery) stand as another app's screen until `back` or `reply`.
 *
 * Start:  mvn -q test-compile exec:exec@phone -Dphone=notepad     (note_pad | notepad | files.notepad)
 * Commands: show, tap ID [ROW], hold ID [ROW], swipe ID ROW, type ID TEXT (\n for a new line),
 * button positive|negative|neutral, menu ID, back, home, resume, grant, deny, reply FILE,
 * reply cancel, wait SECONDS, start CLASS, shot FILE.png, quit.
 */

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.method.PasswordTransformationMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

@RunWith(pelraro.app_runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi")
public class phone
{
	static final List<String> apps = Arrays.asList("pelraro.file.note_pad", "pelraro.file.notepad", "pelraro.files.notepad");

	public static void main(String[] args) {
		String app = args.length > 0 ? args[0] : "";
		if (!app.startsWith("pelraro."))
			app = app.equals("files.notepad") ? "pelraro.files.notepad" : "pelraro.file." + app;
		if (!apps.contains(app)) {
			System.out.println("usage: phone note_pad|notepad|files.notepad   (or the full package name)");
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
	boolean away;
	final AtomicInteger running = new AtomicInteger();
	final Set<Object> seen = Collections.newSetFromMap(new IdentityHashMap<>());
	ShadowActivity.PermissionsRequest asked;
	screen askedBy;
	final List<String> news = new ArrayList<>();
	int toasts;

	@Test
	public void use() throws Exception {
		app = RuntimeEnvironment.getApplication();
		pkg = app.getPackageName();
		// AsyncTasks run one after another on a thread of their own, as execute() does; the count
		// tells when they are done.
		ExecutorService pool = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "AsyncTask");
			t.setDaemon(true);
			return t;
		});
		ShadowPausedAsyncTask.overrideExecutor(r -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					r.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line = "launch";
		do {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			if (line.equals("quit"))
				break;
			System.out.println("> " + line);
			try {
				String out = run(line.split(" +", 3));
				if (out != null)
					System.out.println(out);
				settle();
			} catch (Throwable e) {
				System.out.println("! the app crashed: " + e);
				for (StackTraceElement el : e.getStackTrace())
					if (el.getClassName().startsWith("pelraro."))
						System.out.println("!     at " + el);
				if (e.getCause() != null)
					System.out.println("! caused by: " + e.getCause());
			}
			print();
		} while ((line = in.readLine()) != null);
		pool.shutdownNow();
	}

	/** Does one command; returns a message, or null. */
	String run(String[] c) throws Exception {
		String cmd = c[0], arg = c.length > 1 ? c[1] : "", rest = c.length > 2 ? c[2] : "";
		screen top = top();
		switch (cmd) {
		case "launch":
			List<ResolveInfo> l = app.getPackageManager().queryIntentActivities(
					new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
			if (l.isEmpty())
				return "no MAIN/LAUNCHER activity in the manifest";
			away = false;
			launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setClassName(pkg, l.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), -1);
			return null;
		case "show":
			return null;
		case "wait":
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
		case "resume":
			if (!away && top != null)
				return "the app is in front already";
			away = false;
			if (top == null)
				return run(new String[] { "launch" });
			resume(top, -1, 0, null);
			return null;
		case "start":
			Intent i = new Intent().setClassName(pkg, arg.contains(".") ? arg : pkg + "." + arg)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (app.getPackageManager().resolveActivity(i, 0) == null)
				return "no such activity in the manifest: " + arg;
			away = false;
			launch(i, -1);
			return null;
		case "shot":
			shot(arg);
			return "saved " + arg;
		}
		if (away)
			return "the app is in the background: resume first";
		if (top == null)
			return "no screen of the app is open: resume starts it";
		if (cmd.equals("reply")) {
			for (int n = stack.size() - 1; n >= 0; n--)
				if (stack.get(n).outside != null && stack.get(n).request >= 0)
					return reply(stack.get(n), arg);
			return "no outside request waits for a result";
		}
		if (top.controller == null) {
			if (!cmd.equals("back"))
				return "another app is on the screen: back or reply";
			close(top, Activity.RESULT_CANCELED, null);
			return null;
		}
		Activity a = top.activity();
		Dialog d = dialog();
		PopupMenu p = popup();
		switch (cmd) {
		case "back":
			if (p != null)
				p.dismiss();
			else if (d != null)
				d.onBackPressed();
			else
				a.onBackPressed();
			return null;
		case "grant":
		case "deny":
			if (asked == null)
				return "no permission request waits";
			int[] results = new int[asked.requestedPermissions.length];
			if (cmd.equals("grant"))
				shadowOf(app).grantPermissions(asked.requestedPermissions);
			for (int n = 0; n < results.length; n++)
				if (cmd.equals("deny")) {
					results[n] = -1;
					shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[n], true);
				}
			ShadowActivity.PermissionsRequest r = asked;
			screen s = askedBy;
			asked = null;
			s.activity().onRequestPermissionsResult(r.requestCode, r.requestedPermissions, results);
			if (s == top())
				resume(s, -1, 0, null);
			return null;
		case "button":
			if (d == null)
				return "no dialog is open";
			int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE
					: arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
			View b = (View) d.getClass().getMethod("getButton", int.class).invoke(d, which);
			if (b == null || !b.isShown())
				return "the dialog has no " + arg + " button";
			b.performClick();
			return null;
		case "menu":
			if (p == null)
				return "no popup menu is open";
			Menu m = p.getMenu();
			for (int n = 0; n < m.size(); n++)
				if (name(m.getItem(n).getItemId()).equals(arg) || arg.equals(String.valueOf(m.getItem(n).getTitle()))) {
					PopupMenu.OnMenuItemClickListener ml = ((ShadowPopupMenu) Shadow.extract(p)).getOnMenuItemClickListener();
					if (ml != null)
						ml.onMenuItemClick(m.getItem(n));
					p.dismiss();
					return null;
				}
			return "no such item: " + arg;
		}
		View root = d != null ? d.getWindow().getDecorView() : a.getWindow().getDecorView();
		View v = find(root, arg);
		if (v == null)
			return "no shown view " + arg + (d != null ? " in the dialog" : "");
		if (cmd.equals("type")) {
			if (!(v instanceof TextView))
				return arg + " is no text field";
			TextView t = (TextView) v;
			t.requestFocus();
			String text = rest.replace("\\n", "\n");
			if (t.getText() instanceof Editable)
				((Editable) t.getText()).replace(0, t.getText().length(), text);
			else
				t.setText(text);
			if (t instanceof EditText)
				((EditText) t).setSelection(t.getText().length());
			return null;
		}
		if (!rest.isEmpty() || cmd.equals("swipe")) {
			if (!(v instanceof AdapterView))
				return arg + " is no list";
			if (!rest.trim().matches("\\d+"))
				return "ROW must be a number";
			AdapterView<?> list = (AdapterView<?>) v;
			int row = Integer.parseInt(rest.trim());
			if (row < 0 || row >= list.getCount())
				return "the list has rows 0 to " + (list.getCount() - 1);
			if (row < list.getFirstVisiblePosition() || row > list.getLastVisiblePosition()) {
				list.setSelection(row);
				idle(100);
			}
			View child = list.getChildAt(row - list.getFirstVisiblePosition());
			long id = list.getItemIdAtPosition(row);
			if (cmd.equals("tap"))
				list.performItemClick(child, row, id);
			else if (cmd.equals("hold")) {
				if (list.getOnItemLongClickListener() != null)
					list.getOnItemLongClickListener().onItemLongClick(list, child, row, id);
			} else
				swipe(list, child);
			return null;
		}
		if (cmd.equals("tap"))
			v.performClick();
		else if (cmd.equals("hold"))
			v.performLongClick();
		else
			return "unknown command: " + cmd;
		return null;
	}

	/** A finger slides the row to the right across most of the list. */
	void swipe(View list, View row) {
		float x = list.getWidth() / 6f, y = row.getTop() + row.getHeight() / 2f, dx = list.getWidth() * 0.7f;
		long down = SystemClock.uptimeMillis();
		for (int n = 0; n <= 11; n++) {
			int action = n == 0 ? MotionEvent.ACTION_DOWN : n == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x + dx * Math.min(n, 10) / 10, y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
			if (n < 11)
				idle(16);
		}
	}

	String reply(screen s, String file) {
		if (file.equals("cancel")) {
			close(s, Activity.RESULT_CANCELED, null);
			return null;
		}
		File f = new File(file);
		if (!f.isFile())
			return "no such file: " + file;
		Intent asked = s.outside, data = new Intent();
		if (Intent.ACTION_CHOOSER.equals(asked.getAction()))
			asked = asked.getParcelableExtra(Intent.EXTRA_INTENT);
		if (asked != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.getAction()))
			data.putExtra("data", BitmapFactory.decodeFile(f.getAbsolutePath()));
		else
			data.setData(Uri.fromFile(f.getAbsoluteFile()));
		close(s, Activity.RESULT_OK, data);
		return null;
	}

	// ---- the task: starts, finishes, results, leaving and coming back

	screen top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	/** The main looper runs until idle, time passes, and the app's own starts and finishes are followed. */
	void settle() throws Exception {
		long end = System.currentTimeMillis() + 1500;
		boolean moment = false;
		for (int n = 0; n < 500; n++) {
			if (follow())
				continue;
			if (running.get() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(5);
				continue;
			}
			if (moment)
				return;
			idle(500); // a moment passes, for animations and layout
			moment = true;
		}
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	boolean follow() throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		boolean changed = false;
		for (ShadowActivity.IntentForResult r; (r = shadowOf(app).getNextStartedActivityForResult()) != null; changed = true)
			started(r.intent, r.requestCode);
		shadowOf(app).clearNextStartedActivities();
		for (screen s : new ArrayList<>(stack))
			if (s.controller != null && s.activity().isFinishing()) {
				ShadowActivity sa = shadowOf(s.activity());
				close(s, sa.getResultCode(), sa.getResultIntent());
				changed = true;
			}
		screen top = top();
		if (top != null && top.controller != null) {
			ShadowActivity sa = shadowOf(top.activity());
			if (sa.isTaskMovedToBack()) {
				ReflectionHelpers.setField(sa, "isTaskMovedToBack", false);
				leave(false);
				changed = true;
			}
			ShadowActivity.PermissionsRequest p = sa.getLastRequestedPermission();
			if (p != null && seen.add(p)) {
				// the system's permission screen comes over the activity
				asked = p;
				askedBy = top;
				pause(top);
				changed = true;
			}
		}
		return changed;
	}

	void started(Intent intent, int request) {
		ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
		if (ri != null && ri.activityInfo.packageName.equals(pkg)) {
			launch(intent.getComponent() != null ? intent : new Intent(intent).setClassName(pkg, ri.activityInfo.name), request);
			return;
		}
		screen from = top(), s = new screen();
		s.outside = intent;
		s.caller = from == null ? null : from.activity();
		s.request = request;
		news.add("sent outside" + (request >= 0 ? " for a result (" + request + ")" : "") + ": " + describe(intent)
				+ (intent.getComponent() != null ? "  (not in the manifest: a phone throws ActivityNotFoundException)" : ""));
		if (from != null)
			pause(from);
		stack.add(s);
		if (from != null)
			stop(from);
	}

	void launch(Intent intent, int request) {
		screen from = top(), s = new screen();
		s.caller = from == null ? null : from.activity();
		s.request = request;
		if (from != null)
			pause(from);
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(intent.getComponent().getClassName(), true, getClass().getClassLoader()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException("no class " + intent.getComponent().getClassName(), e);
		}
		s.controller = Robolectric.buildActivity(cls, intent);
		stack.add(s);
		if (request >= 0 && s.caller != null)
			shadowOf(s.activity()).setCallingActivity(s.caller.getComponentName());
		s.controller.setup();
		if (from != null)
			stop(from);
		if (away)
			stop(s);
	}

	/** A screen goes away: the one under it comes back, and the caller gets the result. */
	void close(screen s, int code, Intent data) {
		boolean wasTop = s == top();
		pause(s);
		stack.remove(s);
		screen under = top();
		boolean deliver = s.request >= 0 && s.caller != null && !s.caller.isDestroyed();
		if (deliver && !(wasTop && !away && under != null && under.activity() == s.caller)) {
			shadowOf(s.caller).callOnActivityResult(s.request, code, data);
			deliver = false;
		}
		if (wasTop && !away && under != null)
			resume(under, deliver ? s.request : -1, code, data);
		if (s.controller != null) {
			stop(s);
			s.controller.destroy();
		}
	}

	void pause(screen s) {
		if (s.controller != null && s.state == 0)
			s.controller.pause();
		s.state = Math.max(s.state, 1);
	}

	void stop(screen s) {
		pause(s);
		if (s.controller != null && s.state == 1)
			s.controller.stop();
		s.state = 2;
	}

	void resume(screen s, int request, int code, Intent data) {
		if (s.controller == null)
			return;
		if (s.state == 2)
			s.controller.restart();
		if (request >= 0)
			shadowOf(s.activity()).callOnActivityResult(request, code, data);
		if (s.state >= 1)
			s.controller.resume();
		s.state = 0;
	}

	void leave(boolean home) {
		away = true;
		screen s = top();
		if (s == null)
			return;
		if (home && s.state == 0 && s.controller != null)
			s.controller.userLeaving();
		stop(s);
	}

	// ---- what is on the screen

	Dialog dialog() {
		List<Dialog> all = ShadowDialog.getShownDialogs();
		Activity a = top().activity();
		for (int n = all.size() - 1; n >= 0; n--) {
			Dialog d = all.get(n);
			Activity owner = owner(d.getContext());
			if (d.isShowing() && (owner == null || owner == a))
				return d;
		}
		return null;
	}

	static Activity owner(Context c) {
		while (c instanceof ContextWrapper && !(c instanceof Activity))
			c = ((ContextWrapper) c).getBaseContext();
		return c instanceof Activity ? (Activity) c : null;
	}

	PopupMenu popup() {
		PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
		return p != null && ((ShadowPopupMenu) Shadow.extract(p)).isShowing() ? p : null;
	}

	String name(int id) {
		if (id == View.NO_ID)
			return "";
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return "#" + Integer.toHexString(id);
		}
	}

	View find(View v, String name) {
		if (!v.isShown())
			return null;
		if (name(v.getId()).equals(name))
			return v;
		if (v instanceof ViewGroup && !(v instanceof AdapterView))
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				View f = find(((ViewGroup) v).getChildAt(n), name);
				if (f != null)
					return f;
			}
		return null;
	}

	void print() {
		StringBuilder b = new StringBuilder();
		screen top = top();
		if (top == null)
			b.append("== no screen of the app is open (the launcher shows)\n");
		else if (away)
			b.append("== the app is in the background (resume returns)\n");
		else if (top.outside != null)
			b.append("== another app: ").append(describe(top.outside)).append("   (back returns")
					.append(top.request >= 0 ? "; reply FILE | reply cancel answers)\n" : ")\n");
		else {
			Activity a = top.activity();
			b.append("== ").append(a.getClass().getName()).append("   (task:");
			for (screen s : stack)
				b.append(' ').append(s.controller == null ? "[other app]" : s.activity().getClass().getSimpleName());
			b.append(")\n");
			Dialog d = dialog();
			PopupMenu p = popup();
			if (asked != null && askedBy == top)
				b.append("permission request waits: ").append(String.join(", ", asked.requestedPermissions)).append("   (grant | deny)\n");
			if (p != null) {
				b.append("popup menu:\n");
				for (int n = 0; n < p.getMenu().size(); n++) {
					MenuItem m = p.getMenu().getItem(n);
					if (m.isVisible())
						b.append("  ").append(name(m.getItemId())).append(" \"").append(m.getTitle()).append('"')
								.append(m.isEnabled() ? "" : " disabled").append('\n');
				}
			}
			if (d != null) {
				b.append("dialog ").append(d.getClass().getSimpleName()).append(":\n");
				views(d.getWindow().getDecorView(), b);
			}
			b.append("screen:\n");
			views(a.getWindow().getDecorView(), b);
		}
		List<Toast> shown = shadowOf(app).getShownToasts();
		for (; toasts < shown.size(); toasts++)
			b.append("toast: \"").append((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).append("\"\n");
		for (String n : news)
			b.append(n).append('\n');
		news.clear();
		System.out.print(b);
	}

	void views(View v, StringBuilder b) {
		if (!v.isShown())
			return;
		boolean group = v instanceof ViewGroup && !(v instanceof AdapterView) && !(v instanceof ViewAnimator);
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
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++)
				views(((ViewGroup) v).getChildAt(n), b);
	}

	void texts(View v, StringBuilder b) {
		if (!v.isShown())
			return;
		if (v instanceof TextView)
			b.append(" | ").append(quote(((TextView) v).getText()));
		if (v instanceof Checkable)
			b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		if (v instanceof ViewGroup)
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++)
				texts(((ViewGroup) v).getChildAt(n), b);
	}

	String line(View v) {
		StringBuilder b = new StringBuilder(v.getId() == View.NO_ID ? "-" : name(v.getId()));
		b.append(' ').append(v.getClass().getSimpleName());
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			b.append(' ').append(quote(t.getText()));
			if (t.length() == 0 && t.getHint() != null)
				b.append(" hint=").append(quote(t.getHint()));
			if (t.getError() != null)
				b.append(" error=").append(quote(t.getError()));
			if (t.getTransformationMethod() instanceof PasswordTransformationMethod)
				b.append(" hidden");
			if (t instanceof EditText) {
				Typeface f = t.getTypeface();
				b.append(String.format(" color=#%08x size=%.0fpx", t.getCurrentTextColor(), t.getTextSize()));
				if (f != null && f.isBold())
					b.append(" bold");
				if (f != null && f.isItalic())
					b.append(" italic");
			}
		}
		if (v instanceof Checkable)
			b.append(((Checkable) v).isChecked() ? " checked" : " unchecked");
		if (v instanceof ProgressBar)
			b.append(" progress=").append(((ProgressBar) v).getProgress()).append('/').append(((ProgressBar) v).getMax());
		if (v instanceof ViewAnimator)
			b.append(" showing child ").append(((ViewAnimator) v).getDisplayedChild());
		if (v instanceof WebView)
			b.append(" url=").append(((WebView) v).getUrl());
		if (v.getBackground() instanceof ColorDrawable)
			b.append(String.format(" background=#%08x alpha=%d", ((ColorDrawable) v.getBackground()).getColor(), v.getBackground().getAlpha()));
		if (!v.isEnabled())
			b.append(" disabled");
		return b.toString();
	}

	static String quote(CharSequence s) {
		return "\"" + String.valueOf(s).replace("\n", "\\n") + "\"";
	}

	String describe(Intent i) {
		StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
		if (i.getComponent() != null)
			b.append(" component=").append(i.getComponent().getClassName());
		if (i.getData() != null)
			b.append(" data=").append(i.getData());
		if (i.getType() != null)
			b.append(" type=").append(i.getType());
		Bundle e = i.getExtras();
		if (e != null)
			for (String k : e.keySet()) {
				Object o = e.get(k);
				b.append(' ').append(k).append('=');
				if (o instanceof Intent)
					b.append("{").append(describe((Intent) o)).append("}");
				else if (o instanceof Object[])
					b.append(Arrays.toString((Object[]) o));
				else if (o instanceof Bitmap)
					b.append("Bitmap ").append(((Bitmap) o).getWidth()).append('x').append(((Bitmap) o).getHeight());
				else
					b.append(quote(String.valueOf(o)));
			}
		return b.toString();
	}

	/** Draws the top activity's window, and an open dialog over it, into a PNG file. */
	void shot(String file) throws Exception {
		screen top = top();
		if (top == null || top.controller == null)
			throw new IllegalStateException("no screen of the app is on top");
		View root = top.activity().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		root.draw(canvas);
		Dialog d = dialog();
		if (d != null) {
			View w = d.getWindow().getDecorView();
			canvas.drawColor(0x99000000);
			canvas.translate((bitmap.getWidth() - w.getWidth()) / 2f, (bitmap.getHeight() - w.getHeight()) / 2f);
			w.draw(canvas);
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
