/*
 * Tests editnote as the note list opens it. edit() seeds the password rows, adds a note in a new
 * notelist, and reopen() opens editnote from the intent that the list starts when row 0 is tapped.
 * The tests choose fonts, sizes, colours, bold, italic, opacity and a camera picture, and they
 * undo and redo each one. They then read the saved "format" column through notelistTest.column,
 * which splits it into comma fields: background, font colour, font index, size, style, opacity and
 * picture.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.note_pad.notelistTest.column;
import static pelraro.file.note_pad.notelistTest.open;
import static pelraro.file.note_pad.notelistTest.tap;
import static pelraro.file.note_pad.startTest.idle;
import static pelraro.file.note_pad.startTest.rows;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 5: the editor, and the rules its format rests on. */
@RunWith(pelraro.app_runner.class)
public class editnoteTest
{
	@Before
	public void setUp()
	{
		// AsyncTask work runs synchronously, so saves and list loads are done before the
		// assertions run.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	static editnote edit()
	{
		rows("", "");
		notelist l = open().get();
		l.findViewById(R.id.add).performClick();
		// A new list is needed so that the note just added is loaded from the database.
		return reopen();
	}

	static editnote reopen()
	{
		// Each call builds its own notelist, so row 0 is the top note as the database holds it
		// right now.
		return Robolectric.buildActivity(editnote.class, tap(open().get(), 0)).setup().get();
	}

	/** Taps a format button, then the row at position in the dialog it opens. */
	static void pick(Activity a, int button, int list, int position)
	{
		a.findViewById(button).performClick();
		AbsListView v = ShadowAlertDialog.getLatestAlertDialog().findViewById(list);
		// getView with no convertView builds the row, and the click goes to its tv child, which is
		// the view carrying the choice listener.
		v.getAdapter().getView(position, null, v).findViewById(R.id.tv).performClick();
	}

	static String format(int field)
	{
		// Field is a zero-based index into the format of the first row by id. For example, field 4
		// is the style, and after italic is saved it holds "2" (Typeface.ITALIC).
		return column("format").get(0).split(",")[field];
	}

	static int background(Activity a)
	{
		// The background button shows the chosen background colour as a ColorDrawable.
		return ((ColorDrawable) a.findViewById(R.id.backgroundColor).getBackground()).getColor();
	}

	@Test
	public void editSaveAndReopenWithItsFormat()
	{
		editnote e = edit();
		String[] fonts = e.getResources().getStringArray(R.array.fonts), sizes = e.getResources().getStringArray(R.array.sizes);
		String[] colors = e.getResources().getStringArray(R.array.colors);
		// Positions 1 and 4 of the colours array match the picks made below for the font colour
		// and the background.
		int red = Color.parseColor(colors[1]), green = Color.parseColor(colors[4]);
		View save = e.findViewById(R.id.save);
		assertFalse(save.isEnabled());
		((EditText) e.findViewById(R.id.txt)).setText("Hi\nthere");
		assertTrue(save.isEnabled());

		pick(e, R.id.fontName, R.id.lv, 2);
		pick(e, R.id.fontSize, R.id.gv, 0);
		pick(e, R.id.fontColor, R.id.gv, 1);
		pick(e, R.id.backgroundColor, R.id.gv, 4);
		assertEquals(green, background(e));
		// Undo takes back only the last pick, the background, which returns to white.
		e.findViewById(R.id.undo).performClick();
		assertEquals(Color.WHITE, background(e));
		e.findViewById(R.id.redo).performClick();
		assertEquals(green, background(e));

		e.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("A change is made", shadowOf(ask).getMessage().toString());
		// In the "A change is made" dialog, the negative button saves and then finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the posted save and finish run on the main looper.
		idle();
		assertTrue(e.isFinishing());
		// Result code 1 tells notelist that the note was saved.
		assertEquals(1, shadowOf(e).getResultCode());
		// The title is the first line of the text.
		assertEquals("Hi", column("title").get(0));
		// The fields are background, font colour, font index 2, size, style 0 and opacity 0,
		// followed by the same picture field that an unpictured note has.
		assertEquals(green + "," + red + ",2," + sizes[0] + ",0,0,BC***E**SS***E**MN", column("format").get(0));

		editnote again = reopen();
		EditText txt = again.findViewById(R.id.txt);
		assertEquals("Hi\nthere", txt.getText().toString());
		assertEquals(red, txt.getCurrentTextColor());
		assertEquals(fonts[2], ((TextView) again.findViewById(R.id.fontName)).getText().toString());
		assertEquals(sizes[0], ((TextView) again.findViewById(R.id.fontSize)).getText().toString());
		assertEquals(green, background(again));
		// A note just reopened counts as unchanged.
		assertFalse(again.findViewById(R.id.save).isEnabled());
	}

	@Test
	public void boldItalicAndOpacityAreSavedUndoneAndSwitchedOff()
	{
		editnote e = edit();
		EditText txt = e.findViewById(R.id.txt);
		View save = e.findViewById(R.id.save);
		ImageButton bold = e.findViewById(R.id.bold);
		bold.performClick();
		e.findViewById(R.id.undo).performClick();
		// An alpha of 130 marks the style button as off and 255 marks it as on.
		assertEquals(130, bold.getImageAlpha());
		bold.performClick();
		assertEquals(255, bold.getImageAlpha());
		assertTrue(save.isEnabled());
		assertEquals(Typeface.BOLD, txt.getTypeface().getStyle());
		e.findViewById(R.id.italic).performClick();
		e.findViewById(R.id.bold).performClick();
		// The second bold click clears bold and keeps italic.
		assertEquals(Typeface.ITALIC, txt.getTypeface().getStyle());
		e.findViewById(R.id.undo).performClick();
		assertEquals(Typeface.BOLD_ITALIC, txt.getTypeface().getStyle());
		e.findViewById(R.id.redo).performClick();
		save.performClick();
		// Undo and redo return the note to italic only, so the saved style field is 2
		// (Typeface.ITALIC).
		assertEquals("2", format(4));

		// The slider alone makes the note dirty, and its alpha is kept on the next save.
		SeekBar bar = e.findViewById(R.id.seekbar);
		// The test calls the listener itself around setProgress, as a drag would, because the
		// editor records the change when tracking stops.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		bar.setProgress(55);
		drag.onStopTrackingTouch(bar);
		assertTrue(save.isEnabled());
		save.performClick();
		assertEquals("200", format(5));
		// an undone change can be saved, and Back asks for it
		e.findViewById(R.id.undo).performClick();
		assertTrue(save.isEnabled());
		e.findViewById(R.id.redo).performClick();
		assertFalse(save.isEnabled());

		editnote again = reopen();
		// The progress and the style come back from the saved format.
		assertEquals(55, ((SeekBar) again.findViewById(R.id.seekbar)).getProgress());
		assertEquals(Typeface.ITALIC, ((EditText) again.findViewById(R.id.txt)).getTypeface().getStyle());
		((EditText) again.findViewById(R.id.txt)).setText("x");
		again.findViewById(R.id.save).performClick();
		// Saving after a change to the text only keeps the stored opacity field as it was.
		assertEquals("200", format(5));
	}

	/**
	 * Native graphics gives real bitmaps, so the stored file holds compressed JPEG data that can
	 * be checked.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void cameraPictureAsksPermissionFirstAndIsSavedAsJpeg() throws Exception
	{
		editnote e = edit();
		e.findViewById(R.id.custom_background).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.camera).performClick();
		// The camera waits for the permission.
		IntentForResult asked = shadowOf(e).getNextStartedActivityForResult();
		// The first thing started for result, with code 10, is the permission request and not the
		// capture intent.
		assertEquals(10, asked.requestCode);
		assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Robolectric does not answer permission requests, so the test grants the permission and
		// delivers the result by hand.
		e.onRequestPermissionsResult(10, new String[] { Manifest.permission.CAMERA }, new int[] { PackageManager.PERMISSION_GRANTED });

		IntentForResult shot = shadowOf(e).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		assertEquals(7, shot.requestCode);
		// The capture result carries an 8x8 bitmap in the "data" extra.
		shadowOf(e).receiveResult(shot.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
		View save = e.findViewById(R.id.save);
		assertTrue(save.isEnabled());
		ImageView img = e.findViewById(R.id.img);
		e.findViewById(R.id.undo).performClick();
		// Undo leaves a BitmapDrawable in place but with no bitmap.
		assertNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		e.findViewById(R.id.redo).performClick();
		assertNotNull(((BitmapDrawable) img.getDrawable()).getBitmap());
		assertEquals(View.GONE, e.findViewById(R.id.share).getVisibility());

		// Saving the picture needs the storage permission.
		save.performClick();
		// With the picture present, save asks for storage permission with code 9 before writing
		// anything.
		assertEquals(9, shadowOf(e).getLastRequestedPermission().requestCode);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		e.onRequestPermissionsResult(9, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });

		// Field 6 now holds the path of the written picture.
		File picture = new File(format(6));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Quillnote/My NotePad/Image"), picture.getParentFile());
		byte[] jpeg = Files.readAllBytes(picture.toPath());
		// 0xFF 0xD8 is the start-of-image marker that begins every JPEG file.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// A picture taken back with Undo is not stored by the next save.
		e.findViewById(R.id.undo).performClick();
		save.performClick();
		// The picture field goes back to the value used when there is no picture.
		assertEquals("BC***E**SS***E**MN", format(6));

		// Back, then Save, writes the picture that Redo brings back, once the permission is given.
		e.findViewById(R.id.redo).performClick();
		// Without read permission, the save chosen from the Back dialog has to wait, so the
		// activity stays open.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		e.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(e.isFinishing());
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// When permission code 9 arrives, the pending save writes the picture and finishes with
		// result 1.
		e.onRequestPermissionsResult(9, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, new int[] { PackageManager.PERMISSION_GRANTED });
		assertTrue(new File(format(6)).exists());
		assertEquals(1, shadowOf(e).getResultCode());
	}
}
