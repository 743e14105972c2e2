/*
 * Tests editnote1, which builds its text and spans from a "note1" string list, along with the
 * typeface, bold-span and colour helpers it uses. open() makes the list and starts the activity,
 * and bold() checks the bold span that typing leaves behind.
 * richTextEditorKeepsBoldAroundTypedText builds its editor through editnoteTest.edit(), so it
 * depends on that file's helpers.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.note_pad.startTest.rows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** editnote1, the editor of spans (it takes a "note1" list), and the span and colour helpers beside it. */
@RunWith(pelraro.app_runner.class)
public class editnote1Test
{
	@Before
	public void setUp()
	{
		// Runs AsyncTask background work inside execute(), so the activity has finished loading by
		// the time setup() returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Opens text with size, font and colour on its first five characters and the given style lines. */
	static editnote1 open(String text, String styles)
	{
		rows("", "");
		// Segments of the style field are joined by this separator, and each segment is
		// "value,start,end". Here size, font and colour each cover characters 0-5, and the
		// caller's styles string becomes the last segment.
		String m = Const.VLON_CONSTANT;
		ArrayList<String> note = new ArrayList<>(Arrays.asList("1", text,
				"18,0,5" + m + "fonts/DejaVuSans.ttf,0,5" + m + "-16777216,0,5" + m + styles, "-1"));
		// setup() takes the activity through create, start, resume and visible, so its views and
		// save button are ready for the checks.
		return Robolectric.buildActivity(editnote1.class, new Intent().putStringArrayListExtra("note1", note)).setup().get();
	}

	/** Asserts that the text carries one bold span from start to end. */
	static void bold(Editable t, int start, int end)
	{
		// Only spans that touch the first character are counted, so a bold span that starts later
		// would fail the length check.
		StyleSpan[] b = t.getSpans(0, 1, StyleSpan.class);
		assertEquals(1, b.length);
		assertEquals(Typeface.BOLD, b[0].getStyle());
		assertEquals(start + "-" + end, t.getSpanStart(b[0]) + "-" + t.getSpanEnd(b[0]));
	}

	@Test
	public void italicOnASelectionIsAChangeToSave()
	{
		editnote1 e = open("Hello world", "");
		// A freshly opened note has nothing to save.
		assertTrue(!e.findViewById(R.id.save).isEnabled());
		((EditText) e.findViewById(R.id.sv)).setSelection(0, 3);
		e.findViewById(R.id.fontName).performClick();
		assertTrue(e.findViewById(R.id.save).isEnabled());
		// With unsaved changes, Back asks before leaving instead of finishing.
		e.onBackPressed();
		assertEquals("A change is made", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void typingInsideBoldTextKeepsItBold()
	{
		EditText sv = open("Hello world", "1,0,11").findViewById(R.id.sv);
		sv.setSelection(5);
		// The style segment "1,0,11" loads as bold over the whole text, so inserting at 5 should
		// stretch that single span to 0-12 rather than split it.
		sv.getText().insert(5, "X");
		bold(sv.getText(), 0, 12);
	}

	@Test
	public void richTextEditorKeepsBoldAroundTypedText()
	{
		editnote e = editnoteTest.edit();
		EditText txt = e.findViewById(R.id.txt);
		new RichTextEditor(e, txt);
		txt.setText("Hello world");
		txt.getText().setSpan(new StyleSpan(Typeface.BOLD), 0, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		txt.setSelection(5);
		// The bold button is pressed with the cursor inside text that is already bold, and then
		// typing follows.
		e.findViewById(R.id.bold).performClick();
		txt.getText().insert(5, "X");
		bold(txt.getText(), 0, 12);
	}

	@Test
	public void storedFontSpansReachTheEditor()
	{
		Activity a = Robolectric.buildActivity(Activity.class).get();
		CustomDataSaver d = new CustomDataSaver(a);
		d.New("1", "Hello", "fonts/DejaVuSans.ttf", "0", "5");
		EditText t = new EditText(a);
		// getData fills the EditText from the stored row and returns its id "1". Each stored font
		// path has to appear in the list passed in.
		assertEquals("1", d.getData(t, new ArrayList<>(Arrays.asList("fonts/DejaVuSans.ttf"))));
		assertEquals(1, t.getText().getSpans(0, 5, CustomTypeface.class).length);
	}

	@Test
	public void transparentColorPutsTheOpacityInFront()
	{
		// 50 gives an alpha of 0x7f (127, half of 255 rounded down), and the RGB digits 336699
		// stay unchanged.
		assertEquals("#7f336699", ColorTransparent.transparentColor(0xFF336699, 50));
	}
}
