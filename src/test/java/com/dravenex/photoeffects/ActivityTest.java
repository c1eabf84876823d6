package com.dravenex.photoeffects;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts PhotoEffects as the launcher does and gives the tests a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTest {

	protected PhotoEffects activity;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(PhotoEffects.class).setup().get();
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the filter thread started by the last click, then lets the handler show it. */
	protected void finishFilter() throws InterruptedException {
		activity.filter.join();
		idle();
	}

	protected Bitmap image() {
		return ((BitmapDrawable) activity.image_view.getDrawable()).getBitmap();
	}

	protected int[] pixels(Bitmap b) {
		int[] out = new int[b.getWidth() * b.getHeight()];
		b.getPixels(out, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return out;
	}

	/** Shows a bitmap of the given pixels, row by row, as if it had been loaded. */
	protected void showImage(int width, int height, int... pixels) {
		activity.image_view.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	protected AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the last dialog shown. */
	protected void answer(int button) {
		dialog().getButton(button).performClick();
		idle();
	}

	protected boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
