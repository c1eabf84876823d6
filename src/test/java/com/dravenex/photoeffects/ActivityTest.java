package com.dravenex.photoeffects;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

	/** Shows a bitmap of the given pixels, row by row, as if it had been loaded. */
	protected void showImage(int width, int height, int... pixels) {
		activity.image_view.setImageBitmap(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888));
	}

	protected boolean shown(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
