/*
 * Checks the editor of the pelraro.files.notepad package with helpers from startTest. The first
 * test covers bold with undo and redo, a text colour from the picker grid, the saved result, and
 * the note read back. The second covers a background-picture save that waits for storage
 * permission. That save also fails while a plain file occupies the picture folder's place.
 */
package pelraro.files.notepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.files.notepad.startTest.app;
import static pelraro.files.notepad.startTest.dialog;
import static pelraro.files.notepad.startTest.press;
import static pelraro.files.notepad.startTest.rows;
import static pelraro.files.notepad.startTest.start;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** The editor: typing, bold, undo and redo, text colour, save, and the note read back. */
@RunWith(pelraro.app_runner.class)
public class editnoteTest {

	/**
	 * The note list is id, title, text, format and kind, in that order.
	 */
	static Intent note(String... fields) {
		return new Intent(app(), editnote.class).putStringArrayListExtra("note", new ArrayList<>(Arrays.asList(fields)));
	}

	@Test
	public void formatsUndoRedoAndSaveComeBackWhenReopened() {
		rows("", "", "");
		// Puts a matching row 1 in the note database, using an unstarted main menu as context.
		new database(Robolectric.buildActivity(main_menu.class).get()).Add("1", "New", "", "c", "m", "", "");
		editnote e = start(editnote.class, note("1", "New", "", "", "note"));
		EditText txt = e.findViewById(R.id.txt);
		View save = e.findViewById(R.id.save);
		assertFalse(save.isEnabled());

		txt.setText("Hi\nthere");
		// The first text change enables save.
		assertTrue(save.isEnabled());
		e.findViewById(R.id.bold).performClick();
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());
		// Undo after bold restores normal style and keeps the text; redo after a second bold and
		// undo brings bold back.
		e.findViewById(R.id.undo).performClick();
		assertEquals(Typeface.NORMAL, txt.getTypeface().getStyle());
		assertEquals("Hi\nthere", txt.getText().toString());
		e.findViewById(R.id.bold).performClick();
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());
		e.findViewById(R.id.undo).performClick();
		e.findViewById(R.id.redo).performClick();
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());

		e.findViewById(R.id.fontColor).performClick();
		GridView gv = dialog().findViewById(R.id.gv);
		// Picks colour position 1; its tv child takes the click.
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.tv).performClick();
		int color = Color.parseColor(e.getResources().getStringArray(R.array.colors)[1]);
		assertEquals(color, txt.getCurrentTextColor());

		save.performClick();
		assertEquals(1, shadowOf(e).getResultCode());
		ArrayList<String> back = shadowOf(e).getResultIntent().getStringArrayListExtra("note");
		// The default format, with the chosen colour second and 1 for bold fifth.
		String format = "0," + color + ",10,24,1,0,BC***E**SS***E**MN";
		// Save returns title, text, the date, the format and an empty fifth item.
		assertEquals(Arrays.asList("Hi", "Hi\nthere", back.get(2), format, ""), back);

		editnote again = start(editnote.class, note("1", "Hi", "Hi\nthere", format, "note"));
		txt = again.findViewById(R.id.txt);
		assertEquals("Hi\nthere", txt.getText().toString());
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());
		assertEquals(color, txt.getCurrentTextColor());
		// A reopened note starts with save disabled; turning bold off changes the style and
		// enables save.
		assertFalse(again.findViewById(R.id.save).isEnabled());
		again.findViewById(R.id.bold).performClick();
		assertEquals(Typeface.NORMAL, txt.getTypeface().getStyle());
		assertTrue(again.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void pictureWaitsForTheFilePermissionAndIsKeptWhenItCannotBeWritten() throws Exception {
		rows("", "", "");
		File old = new File(app().getCacheDir(), "old.png"), blocker = new File(Environment.getExternalStorageDirectory(), "Northwind");
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", old);
		new database(Robolectric.buildActivity(main_menu.class).get()).Add("1", "Pic", "Pic", "c", "m", "", "");
		editnote e = start(editnote.class, note("1", "Pic", "Pic", "0,-16777216,10,24,0,0," + old, "note"));
		// the gallery's storage permission is refused
		e.findViewById(R.id.custom_background).performClick();
		dialog().findViewById(R.id.gallery).performClick();
		String[] storage = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// The storage request is answered as denied.
		e.onRequestPermissionsResult(9, storage, new int[] { PackageManager.PERMISSION_DENIED });
		((EditText) e.findViewById(R.id.txt)).setText("Pic!");
		blocker.getParentFile().mkdirs();
		// A plain file where the picture folder goes makes the picture write fail.
		assertTrue(blocker.createNewFile());
		e.onBackPressed();
		// Chooses Save in the Back dialog.
		press(dialog(), DialogInterface.BUTTON_NEGATIVE);
		// Save waits for the permission, and a picture that cannot be written saves nothing
		assertFalse(e.isFinishing());
		shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, storage[0]);
		e.onRequestPermissionsResult(9, storage, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(old.exists());
		// After the grant the save is tried but fails: the old picture stays and the result code
		// is still 0, RESULT_CANCELED.
		assertEquals(0, shadowOf(e).getResultCode());
		assertTrue(blocker.delete());
		// With the blocking file gone, save writes the picture under that folder and deletes the
		// old one.
		e.findViewById(R.id.save).performClick();
		String path = shadowOf(e).getResultIntent().getStringArrayListExtra("note").get(3).split(",")[6];
		assertTrue(path, path.startsWith(blocker.getPath()) && new File(path).exists());
		assertFalse(old.exists());
	}
}
