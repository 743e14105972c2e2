/*
 * Exercises the note editor through Robolectric. Each test opens it with a five-item "note" list
 * in the intent and works its controls. It then reads what the editor hands back: result code 1
 * and a "note" list. The returned list's fourth item is a comma-joined format string, and the
 * picture tests split out its seventh item as the background picture path. Storage permission is
 * faked in two steps: it is granted on the shadow application, and then onRequestPermissionsResult
 * is called by hand with request code 9.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.notepad.kit.*;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import pelraro.files.notepad.database;

@RunWith(pelraro.app_runner.class)
public class editnoteTest {
	/**
	 * Set by edit on every call, so a test can reopen a note and keep using the same fields.
	 */
	editnote e;
	EditText txt;

	@Before
	public void setUp() {
		// Seeds all three settings rows empty, so every test starts from the same stored state.
		rows("", "", "");
	}

	/**
	 * The note list is id, title, text, format and kind, in that order; the list the editor
	 * returns is laid out differently (title, text, date, format).
	 */
	void edit(String... note) {
		e = start(editnote.class, new Intent().putStringArrayListExtra("note", new ArrayList<>(Arrays.asList(note))));
		txt = (EditText) e.findViewById(R.id.txt);
	}

	/**
	 * Fails unless the editor set result code 1 before handing back its list.
	 */
	ArrayList<String> saved() {
		ShadowActivity s = shadowOf(e);
		assertEquals(1, s.getResultCode());
		return s.getResultIntent().getStringArrayListExtra("note");
	}

	/** Clicks a row of the picker dialog a format button opens. */
	void choose(int button, int row) {
		click(e, button);
		// The font-name picker holds a list and the other pickers a grid; clicking the tv child of
		// a freshly built row view makes the choice.
		AdapterView<?> list = (AdapterView<?>) ShadowAlertDialog.getLatestAlertDialog().findViewById(button == R.id.fontName ? R.id.lv : R.id.gv);
		list.getAdapter().getView(row, null, list).findViewById(R.id.tv).performClick();
		// Runs the posted work so the choice reaches the editor before the caller checks it.
		idle();
	}

	@Test
	public void typedNoteIsSavedWithItsTitleAskedOnBackAndReopened() {
		edit("1", "New", "", "", "note");
		// Puts a row with the same id in the note database, as the list screen would have.
		new database(e).Add("1", "New", "", "c", "m", "", "");
		// An untouched note starts with save disabled.
		assertFalse(e.findViewById(R.id.save).isEnabled());
		txt.setText("Title\nbody");
		click(e, R.id.bold);
		click(e, R.id.save);
		ArrayList<String> note = saved();
		Date now = new Date();
		assertEquals("Title", note.get(0));
		assertEquals("Title\nbody", note.get(1));
		// The date ends with two spaces and today's day/month/year; getMonth is 0-based and
		// getYear counts from 1900, hence the +1 and the cut to two digits.
		assertTrue(note.get(2).endsWith("  " + now.getDate() + "/" + (now.getMonth() + 1) + "/" + (now.getYear() % 100)));
		// The fifth item is 1, Typeface.BOLD, after one bold click; the other items are the
		// editor's defaults.
		assertEquals("0,-16777216,10,24,1,0,BC***E**SS***E**MN", note.get(3));
		// A change after saving makes Back ask before leaving.
		txt.append("!");
		e.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button is labelled Save; pressing the positive one finishes the editor, and
		// the result it leaves still has the title Title.
		assertEquals("Save", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(e.isFinishing());
		assertEquals("Title", saved().get(0));
		// Reopening with the saved format restores text and bold, with save disabled again.
		edit("1", "Title", "Title\nbody", note.get(3), "note");
		assertEquals("Title\nbody", txt.getText().toString());
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());
		assertFalse(e.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void undoRedoAndEveryFormatControl() {
		edit("1", "New", "", "", "note");
		// Two setText calls give two undo steps, so one undo returns "one" and one redo returns
		// "two".
		txt.setText("one");
		txt.setText("two");
		click(e, R.id.undo);
		assertEquals("one", txt.getText().toString());
		click(e, R.id.redo);
		assertEquals("two", txt.getText().toString());
		// First entry of font, size and text colour, second of background colour; the save below
		// checks these against the resource arrays.
		choose(R.id.fontName, 0);
		choose(R.id.fontSize, 0);
		choose(R.id.fontColor, 0);
		choose(R.id.backgroundColor, 1);
		click(e, R.id.bold);
		click(e, R.id.italic);
		// Italic is undone and applied again, so the style must end as Typeface.BOLD_ITALIC, which
		// is 3 in the saved format.
		click(e, R.id.undo);
		click(e, R.id.italic);
		assertEquals(Typeface.BOLD_ITALIC, txt.getTypeface().getStyle());
		assertFalse(((TextView) e.findViewById(R.id.backgroundColor)).getText().toString().isEmpty());
		((SeekBar) e.findViewById(R.id.seekbar)).setProgress(55);
		click(e, R.id.save);
		// Expected format: background colour, then text colour, as Color.parseColor ints of the
		// resource strings; then 0 where the default had 10, the first size, 3 for bold italic,
		// and 200 after the seekbar moved to 55.
		String[] sizes = e.getResources().getStringArray(R.array.sizes), colors = e.getResources().getStringArray(R.array.colors);
		assertEquals(android.graphics.Color.parseColor(colors[1]) + "," + android.graphics.Color.parseColor(colors[0]) + ",0," + sizes[0]
				+ ",3,200,BC***E**SS***E**MN", saved().get(3));
		assertEquals(e.getResources().getStringArray(R.array.fonts)[0], ((TextView) e.findViewById(R.id.fontName)).getText().toString());
		// Share starts a chooser whose wrapped intent carries the note text as EXTRA_TEXT.
		click(e, R.id.share);
		assertEquals("two", ((Intent) shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void galleryPictureAsksPermissionIsScaledDownAndSavedAsJpeg() throws Exception {
		edit("1", "New", "", "", "note");
		click(e, R.id.custom_background);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.gallery).performClick();
		// The gallery button asks for storage with request code 9.
		assertEquals(9, shadowOf(e).getLastRequestedPermission().requestCode);
		// only the permission request is shown, the picker waits for the answer
		assertTrue(shadowOf(e).getNextStartedActivity().getAction().endsWith("REQUEST_PERMISSIONS"));
		// Nothing else was started, so the gallery pick waits for the permission answer.
		assertNull(shadowOf(e).getNextStartedActivity());
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		// Only the grant plus this hand-made answer releases the pick, started for result with
		// code 8.
		e.onRequestPermissionsResult(9, storage, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(8, pick.requestCode);
		File png = new File(e.getCacheDir(), "big.png");
		// A 4000 by 2000 image, larger than any side of the test screen, so it has to be scaled
		// down.
		ImageIO.write(new BufferedImage(4000, 2000, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(e).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		int longest = Math.max(e.getResources().getDisplayMetrics().widthPixels, e.getResources().getDisplayMetrics().heightPixels);
		int width = ((BitmapDrawable) ((ImageView) e.findViewById(R.id.img)).getDrawable()).getBitmap().getWidth();
		// The shown width must lie between half and all of the longest screen side; with a longest
		// side of 800, any width from 400 to 800 passes.
		assertTrue(width + " > " + longest, width <= longest && width > longest / 2 - 1);
		click(e, R.id.save);
		// The seventh comma item of the saved format is the picture path; it must lie under the
		// app's Image folder on external storage, end in .jpg and be non-empty.
		String path = saved().get(3).split(",")[6];
		assertTrue(path, path.startsWith(new File(Environment.getExternalStorageDirectory(), "Pelraro/My NotePad/Image").getPath()) && path.endsWith(".jpg"));
		assertTrue(new File(path).length() > 0);
	}

	@Test
	public void backSaveOfAPictureWaitsForTheFilePermission() throws Exception {
		File old = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", old);
		// The note opens with an existing 8 by 8 picture as its background path.
		edit("1", "Pic", "Pic", "0,-16777216,10,24,0,0," + old, "note");
		new database(e).Add("1", "Pic", "Pic", "c", "m", "", "");
		txt.setText("Pic!");
		e.onBackPressed();
		// Choosing Save in the Back dialog without storage permission leaves the editor open.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(e.isFinishing());
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
		// Once permission arrives, the save completes: the new picture exists and the old file has
		// been removed.
		e.onRequestPermissionsResult(9, storage, new int[] { PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED });
		assertTrue(new File(saved().get(3).split(",")[6]).exists());
		assertFalse(old.exists());
	}
}
