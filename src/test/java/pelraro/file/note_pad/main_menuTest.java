/*
 * Starts main_menu directly and checks that its load task, flipper and buttons work. Background
 * work is held back until the activity is set up, and then the buttons are clicked one by one.
 */
package pelraro.file.note_pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pelraro.file.note_pad.startTest.idle;
import static pelraro.file.note_pad.startTest.next;

import android.content.Intent;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Job 9: main_menu, which nothing in the app starts, opens and its buttons work. */
@RunWith(pelraro.app_runner.class)
public class main_menuTest
{
	@Before
	public void setUp()
	{
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void mainMenuOpensAndItsButtonsWork()
	{
		List<Runnable> later = new ArrayList<>();
		// Background parts are collected here rather than run inside execute(), which replaces the
		// executor set in setUp.
		ShadowPausedAsyncTask.overrideExecutor(later::add);
		main_menu m = Robolectric.buildActivity(main_menu.class).setup().get();
		// the load task's background part runs once the screen is up, as it may on a phone
		later.forEach(Runnable::run);
		idle();
		assertTrue(((ViewFlipper) m.findViewById(R.id.cancel_action)).isFlipping());
		// This button opens notelist, and next() fails the test for any other activity.
		m.findViewById(R.id.chronometer).performClick();
		next(m, notelist.class);

		m.findViewById(R.id.info).performClick();
		// The spList view in the info dialog opens a VIEW intent for a store page.
		ShadowDialog.getLatestDialog().findViewById(R.id.spList).performClick();
		Intent store = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=pelraro.survey.survey_soft", store.getDataString());

		m.findViewById(R.id.text).performClick();
		// This button shows a dialog.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
