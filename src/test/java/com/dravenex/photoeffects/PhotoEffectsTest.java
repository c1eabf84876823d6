/*
 * Checks the activity's own screen behaviour apart from the edits. This covers the views visible
 * at start, the privacy consent dialog across several launches, and the busy state while a filter
 * runs. It also covers zooming, panning by touch, the options menu and the back key. Later
 * launches are built with Robolectric inside the same test and share the preferences that
 * getPreferences gives to activities of one class, which is how the consent choice is seen to
 * carry over.
 */
package com.dravenex.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

public class PhotoEffectsTest extends ActivityTest {

	/** Picks an item of the options menu that the activity inflates. */
	private void selectMenuItem(PhotoEffects on, int id) {
		// The activity inflates its own items into the Robolectric menu, so the item looked up is
		// the one the app defines.
		Menu menu = new RoboMenu(on);
		on.onCreateOptionsMenu(menu);
		on.onOptionsItemSelected(menu.findItem(id));
		idle();
	}

	@Test
	public void startShowsMenuInfoAndStartingImage() {
		int[] menu = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10,
				R.id.zooomIn, R.id.zooomOut, R.id.image1, R.id.main_menu, R.id.info };
		for (int id : menu)
			assertTrue(shown(id));
		Bitmap start = image();
		assertEquals("Image: \"no_name\"\nImage size: " + start.getWidth() + "x" + start.getHeight(),
				activity.info.getText().toString());
		// The window must carry the fullscreen flag from the start.
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int[] hidden = { R.id.progress, R.id.lv_load, R.id.cancel, R.id.ok, R.id.filename };
		for (int id : hidden)
			assertFalse(shown(id));
		assertFalse(activity.gui_tint.isShown() || activity.gui_convolution.isShown() || activity.gui_magic.isShown());
	}

	@Test
	public void privacyAsksAtEachStartUntilAcceptedWithDontAskAgain() {
		// The base setup has already launched the activity, so its consent dialog is the latest
		// one shown.
		AlertDialog first = dialog();
		assertTrue(first.isShowing());
		assertEquals(activity.getString(R.string.privacy_title), shadowOf(first).getTitle().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(first.isShowing());

		// Accepting with the box unchecked stores false, so the next launch asks again with a new
		// dialog.
		Robolectric.buildActivity(PhotoEffects.class).setup();
		AlertDialog second = dialog();
		assertNotSame(first, second);
		((CheckBox) shadowOf(second).getView()).setChecked(true);
		answer(AlertDialog.BUTTON_POSITIVE);

		// Once the box is checked and accepted, a third launch shows no dialog, so the latest is
		// still the second; the privacy menu item shows a new one anyway.
		PhotoEffects third = Robolectric.buildActivity(PhotoEffects.class).setup().get();
		assertSame(second, dialog());
		selectMenuItem(third, R.id.mm_privacy);
		assertNotSame(second, dialog());
		assertTrue(dialog().isShowing());
	}

	@Test
	public void privacyInfoOpensThePageAndExitCloses() {
		// Info opens the page with a view intent and, unlike the other buttons, leaves the dialog
		// showing; Exit then finishes the activity.
		answer(AlertDialog.BUTTON_NEUTRAL);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://photoapps.example/privacy/app.php", page.getDataString());
		assertTrue(dialog().isShowing());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void filterHidesMenuAndShowsProgressWhileItRuns() throws InterruptedException {
		showImage(2, 1, 0xff112233, 0xff445566);
		idle();
		// performClick without idling keeps the filter's posted messages queued. After the join,
		// runOneTask runs just the first of them, where the menu is hidden and the progress bar
		// shown. Idling the rest ends at progress 100 with the menu back.
		activity.findViewById(R.id.b4).performClick();
		activity.filter.join();
		shadowOf(activity.getMainLooper()).runOneTask();
		assertFalse(shown(R.id.main_menu));
		assertTrue(shown(R.id.progress));
		idle();
		assertTrue(shown(R.id.main_menu));
		assertFalse(shown(R.id.progress));
		assertEquals(100, activity.progress_bar.getProgress());
		// The 2x1 image rotated once becomes 1x2.
		assertEquals(1, image().getWidth());
		assertEquals("Image: \"no_name\"\nImage size: 1x2", activity.info.getText().toString());
	}

	private float[] imageMatrix() {
		float[] values = new float[9];
		activity.image_view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void zoomScalesFromTopLeftWithinLimits() {
		// One zoom step in gives scale 1.05. Thirty steps out stop at 0.05 and a hundred steps in
		// stop at 4.0, and the x translation stays 0, so scaling is anchored at the top-left
		// corner.
		click(R.id.zooomIn);
		assertEquals(1.05f, imageMatrix()[Matrix.MSCALE_X], 1e-4f);
		for (int i = 0; i < 30; i++)
			click(R.id.zooomOut);
		assertEquals(0.05f, imageMatrix()[Matrix.MSCALE_Y], 1e-4f);
		for (int i = 0; i < 100; i++)
			click(R.id.zooomIn);
		assertEquals(4.0f, imageMatrix()[Matrix.MSCALE_X], 1e-4f);
		assertEquals(0f, imageMatrix()[Matrix.MTRANS_X], 0f);
	}

	private void touch(int action, float x, float y) {
		activity.image_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void dragPansWithinTheImage() {
		// The 1000x900 image is larger than the view, so it can scroll both ways.
		activity.image_view.setImageBitmap(Bitmap.createBitmap(1000, 900, Bitmap.Config.ARGB_8888));
		idle();
		int w = activity.image_view.getWidth(), h = activity.image_view.getHeight();
		assertTrue(w > 0 && w < 1000 && h > 0 && h < 900);
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		// Moving the finger from (100,100) to (60,70) scrolls by the difference, 40 and 30.
		touch(MotionEvent.ACTION_MOVE, 60, 70);
		assertEquals(40, activity.image_view.getScrollX());
		assertEquals(30, activity.image_view.getScrollY());
		// The up event still moves the image: a jump to (-5000,-5000) would scroll far past the
		// right and bottom, so the scroll stops at the image size minus the view size; the later
		// drag 5000 the other way stops at 0.
		touch(MotionEvent.ACTION_UP, -5000, -5000);
		assertEquals(1000 - w, activity.image_view.getScrollX());
		assertEquals(900 - h, activity.image_view.getScrollY());
		touch(MotionEvent.ACTION_DOWN, 0, 0);
		touch(MotionEvent.ACTION_MOVE, 5000, 5000);
		assertEquals(0, activity.image_view.getScrollX());
		assertEquals(0, activity.image_view.getScrollY());
	}

	@Test
	public void optionsMenuOpensAppsPageOrWarnsAndAsksToExit() {
		selectMenuItem(activity, R.id.mm_more_apps);
		assertEquals("http://photoapps.example", shadowOf(activity).getNextStartedActivity().getDataString());
		// checkActivities(true) makes Robolectric throw ActivityNotFoundException when no activity
		// resolves an intent, so the second try takes the no-browser path and shows a toast.
		shadowOf(activity.getApplication()).checkActivities(true);
		selectMenuItem(activity, R.id.mm_more_apps);
		assertEquals(activity.getString(R.string.err_no_browser), ShadowToast.getTextOfLatestToast());
		selectMenuItem(activity, R.id.mm_exit);
		assertEquals(activity.getString(R.string.quit), shadowOf(dialog()).getMessage().toString());
	}

	private void pressBack() {
		// Back is sent as a down and then an up key event, the pair a hardware key delivers.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
	}

	@Test
	public void backAsksToExitAndWarnsOfUnsavedEdits() throws InterruptedException {
		pressBack();
		assertEquals(activity.getString(R.string.quit), shadowOf(dialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());

		// After a flip the exit question becomes the unsaved-edits warning, and accepting it
		// finishes the activity.
		click(R.id.b8);
		finishFilter();
		pressBack();
		assertEquals(activity.getString(R.string.not_saved), shadowOf(dialog()).getMessage().toString());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
