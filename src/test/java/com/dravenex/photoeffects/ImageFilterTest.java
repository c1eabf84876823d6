/*
 * Runs each image edit through its button or panel, the way a user applies it. A test shows a tiny
 * image of known pixels, applies one edit, waits for the filter thread and the main looper, and
 * then checks exact pixels, or colours within one unit per channel. Opening any of the three
 * panels hides the main menu, and both Apply and Cancel must bring it back; applyFromPanel and
 * cancelPanel check that each time.
 */
package com.dravenex.photoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Test;

/** The edits of the menu and its three panels, each applied as the user applies it. */
public class ImageFilterTest extends ActivityTest {

	/**
	 * One-letter names for six primaries plus white and black keep the pixel arrays readable as
	 * row-by-row grids.
	 */
	static final int A = Color.RED, B = Color.GREEN, C = Color.BLUE, D = Color.YELLOW, E = Color.CYAN,
			F = Color.MAGENTA, W = Color.WHITE, K = Color.BLACK;

	/**
	 * Compares each channel with a tolerance of 1, so rounding in a filter's arithmetic does not
	 * fail the test; alpha is not checked.
	 */
	private void assertColor(int r, int g, int b, int actual) {
		assertEquals(r, Color.red(actual), 1);
		assertEquals(g, Color.green(actual), 1);
		assertEquals(b, Color.blue(actual), 1);
	}

	/** Opens a panel, picks a type and applies it. */
	private void applyFromPanel(int open, int spinner, int type, int apply) throws InterruptedException {
		click(open);
		assertFalse(shown(R.id.main_menu));
		((Spinner) activity.findViewById(spinner)).setSelection(type);
		// Idling lets any selection callback queued on the main looper run, so the panel takes the
		// new type before Apply is pressed.
		idle();
		click(apply);
		finishFilter();
		assertTrue(shown(R.id.main_menu));
	}

	/** Opens a panel and leaves it with Cancel. */
	private void cancelPanel(int open, int cancel, View panel) {
		click(open);
		assertTrue(panel.isShown());
		click(cancel);
		assertFalse(panel.isShown());
		assertTrue(shown(R.id.main_menu));
	}

	@Test
	public void tintPanelAppliesEachType() throws InterruptedException {
		click(R.id.b3);
		((SeekBar) activity.findViewById(R.id.bar_red)).setProgress(255);
		((SeekBar) activity.findViewById(R.id.bar_green)).setProgress(64);
		// The picker's text label follows the green slider, here 64.
		assertEquals("64", activity.gui_tint.rgb_picker.g_value.getText().toString());
		// The RGB picker belongs to the custom tint only
		for (int type = 0; type < 4; type++) {
			((Spinner) activity.findViewById(R.id.tint_type)).setSelection(type);
			idle();
			assertEquals(type == 3, activity.gui_tint.rgb_picker.isShown());
		}
		click(R.id.tint_cancel);
		// The slider values survive Cancel. The custom row (type 3) matches scaling each channel
		// by its slider over 255: 200 * 255 / 255 = 200, 100 * 64 / 255 ≈ 25, and 50 * 0 = 0, with
		// blue left at 0.
		int[][] expected = { { 118, 118, 118 }, { 165, 147, 114 }, { 55, 155, 205 }, { 200, 25, 0 } };
		for (int type = 0; type < 4; type++) {
			// Each type starts from a fresh single pixel (200,100,50), so no result builds on the
			// one before.
			showImage(1, 1, Color.rgb(200, 100, 50));
			applyFromPanel(R.id.b3, R.id.tint_type, type, R.id.tint_apply);
			assertFalse(activity.gui_tint.isShown());
			assertColor(expected[type][0], expected[type][1], expected[type][2], image().getPixel(0, 0));
		}
		cancelPanel(R.id.b3, R.id.tint_cancel, activity.gui_tint);
	}

	@Test
	public void rotateTurnsBothWays() throws InterruptedException {
		showImage(3, 2, A, B, C, D, E, F);
		click(R.id.b4);
		finishFilter();
		assertEquals("Image: \"no_name\"\nImage size: 2x3", activity.info.getText().toString());
		// The 3x2 grid A B C over D E F becomes the 2x3 grid D A / E B / F C, a quarter turn
		// clockwise, and the info line reports the new 2x3 size.
		assertArrayEquals(new int[] { D, A, E, B, F, C }, pixels(image()));
		// Two presses of b5 undo that turn and then turn once more the other way, leaving C F / B
		// E / A D, a quarter turn anticlockwise from the original.
		click(R.id.b5);
		finishFilter();
		click(R.id.b5);
		finishFilter();
		assertArrayEquals(new int[] { C, F, B, E, A, D }, pixels(image()));
	}

	@Test
	public void flipMirrorsBothWays() throws InterruptedException {
		showImage(2, 2, A, B, C, D);
		// b8 swaps columns, turning A B / C D into B A / D C; b9 then swaps rows, giving D C / B
		// A.
		click(R.id.b8);
		finishFilter();
		assertArrayEquals(new int[] { B, A, D, C }, pixels(image()));
		click(R.id.b9);
		finishFilter();
		assertArrayEquals(new int[] { D, C, B, A }, pixels(image()));
	}

	@Test
	public void undoRestoresTheImageBeforeTheLastEditOnce() throws InterruptedException {
		showImage(3, 2, A, B, C, D, E, F);
		click(R.id.b4);
		finishFilter();
		// Undo after the rotation restores both the pixels and the 3x2 size on the info line.
		click(R.id.b7);
		assertArrayEquals(new int[] { A, B, C, D, E, F }, pixels(image()));
		assertEquals("Image: \"no_name\"\nImage size: 3x2", activity.info.getText().toString());
		Bitmap restored = image();
		// A second undo has nothing more to restore and leaves the image as it was.
		click(R.id.b7);
		assertEquals(restored, image());
	}

	@Test
	public void convolutionPanelAppliesEachTypeInPlace() throws InterruptedException {
		// Red at (1,1), (1,2) and (2,2) of a 5x5 black image with one grey pixel in the middle
		int[][] expected = { { 10, 10, 10 }, { 5, 11, 22 }, { 0, 0, 255 }, { 0, 0, 255 }, { 180, 90, 90 } };
		// One grey pixel of 90 at index 12, the centre (2,2), makes each kernel's weights
		// readable. Type 0 gives 90 / 9 = 10 at all three spots. Type 1 gives 90 / 16 ≈ 5, 2 * 90
		// / 16 ≈ 11 and 4 * 90 / 16 ≈ 22, with the fractions dropped.
		int[] dot = new int[25];
		java.util.Arrays.fill(dot, K);
		dot[12] = Color.rgb(90, 90, 90);
		for (int type = 0; type < 5; type++) {
			showImage(5, 5, dot);
			applyFromPanel(R.id.b6, R.id.convolution_type, type, R.id.convolution_apply);
			Bitmap out = image();
			// The width stays 5, so a convolution keeps the image size.
			assertEquals(5, out.getWidth());
			assertEquals(expected[type][0], Color.red(out.getPixel(1, 1)));
			assertEquals(expected[type][1], Color.red(out.getPixel(1, 2)));
			assertEquals(expected[type][2], Color.red(out.getPixel(2, 2)));
		}
		cancelPanel(R.id.b6, R.id.convolution_cancel, activity.gui_convolution);
	}

	@Test
	public void magicPanelPixelizesAndPaintsUpToThreshold255() throws InterruptedException {
		click(R.id.b10);
		assertTrue(activity.gui_magic.pixelize_radius.isShown());
		assertFalse(activity.gui_magic.oil_threshold.isShown());
		cancelPanel(R.id.b10, R.id.magic_cancel, activity.gui_magic);

		// Pixelize at radius 3: every 3x3 block takes its top-left colour
		int[] grid = new int[16];
		// Pixel i gets red 10 * i, so every source pixel is distinct, and index i is x + 4 * y.
		for (int i = 0; i < 16; i++)
			grid[i] = Color.rgb(i * 10, 0, 0);
		showImage(4, 4, grid);
		activity.gui_magic.pixelize_radius.bar.setProgress(0);
		applyFromPanel(R.id.b10, R.id.magic_type, 0, R.id.magic_apply);
		// (2,2) falls in the block starting at (0,0), giving grid[0]; (3,1) in the block starting
		// at (3,0), giving grid[3]; and (3,3) in the one-pixel block at (3,3), giving grid[15].
		assertEquals(grid[0], image().getPixel(2, 2));
		assertEquals(grid[3], image().getPixel(3, 1));
		assertEquals(grid[15], image().getPixel(3, 3));

		// Oil painting: each pixel takes the fullest intensity of the window right and down of it,
		// the lowest on ties; at threshold 255 white has a level of its own
		showImage(3, 1, W, W, K);
		activity.gui_magic.oil_threshold.bar.setProgress(255);
		applyFromPanel(R.id.b10, R.id.magic_type, 1, R.id.magic_apply);
		// Pixel 0 gets white, which holds at least as much of its window as black. Pixel 1 sees
		// one white and one black, a tie that goes to the lower level, black. Pixel 2 sees only
		// black.
		assertArrayEquals(new int[] { W, K, K }, pixels(image()));
		// Reopening after an oil painting shows the oil controls instead of pixelize, so the panel
		// keeps the last chosen type.
		click(R.id.b10);
		assertTrue(activity.gui_magic.oil_radius.isShown() && activity.gui_magic.oil_threshold.isShown());
		assertFalse(activity.gui_magic.pixelize_radius.isShown());
	}
}
