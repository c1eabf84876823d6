package com.dravenex.photoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.WindowManager;

import org.junit.Test;

public class PhotoEffectsTest extends ActivityTest {

	@Test
	public void startShowsMenuInfoAndStartingImage() {
		int[] menu = { R.id.b1, R.id.b2, R.id.b3, R.id.b4, R.id.b5, R.id.b6, R.id.b7, R.id.b8, R.id.b9, R.id.b10,
				R.id.zooomIn, R.id.zooomOut, R.id.image1, R.id.main_menu, R.id.info };
		for (int id : menu)
			assertTrue(shown(id));
		Bitmap start = image();
		assertEquals("Image: \"no_name\"\nImage size: " + start.getWidth() + "x" + start.getHeight(),
				activity.info.getText().toString());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		int[] hidden = { R.id.progress, R.id.lv_load, R.id.cancel, R.id.ok, R.id.filename };
		for (int id : hidden)
			assertFalse(shown(id));
		assertFalse(activity.gui_tint.isShown() || activity.gui_convolution.isShown() || activity.gui_magic.isShown());
	}
}
