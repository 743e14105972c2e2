/*
 * Drives password creation from a store seeded as on a first launch. An empty confirm field only
 * raises a toast. A mismatch marks the confirm field with an error and leaves row one as seeded.
 * The show button switches the new-password field to plain text. A matching pair is written to row
 * one, and then the menu opens and the screen finishes.
 */
package pelraro.file.notepad;

import static org.junit.Assert.*;
import static pelraro.file.notepad.kit.*;

import android.text.InputType;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(pelraro.app_runner.class)
public class createpasswordTest {
	@Test
	public void storesTwoEqualEntriesAsRowOneThenOpensTheMenu() {
		rows("BC*****SS*****MN", "true", "Yes");
		createpassword c = start(createpassword.class, intent(createpassword.class, "true"));
		type(c, R.id.new_password, "abc");
		click(c, R.id.Ok);
		assertEquals("None of the field should be empty", ShadowToast.getTextOfLatestToast());
		type(c, R.id.comfirm_password, "abd");
		click(c, R.id.Ok);
		assertNotNull(((EditText) c.findViewById(R.id.comfirm_password)).getError());
		assertEquals("BC*****SS*****MN", rows().get(0));
		click(c, R.id.show_password);
		assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) c.findViewById(R.id.new_password)).getInputType());
		type(c, R.id.comfirm_password, "abc");
		click(c, R.id.Ok);
		assertEquals("abc", rows().get(0));
		next(c, main_menu.class);
		assertTrue(c.isFinishing());
	}
}
