/*
 * Drives the file chooser the way a user does. Each test points it at its own temporary folder,
 * fills that folder with files, presses the load or save button and taps list rows by their shown
 * names. It then checks which views are visible, the toasts and dialog titles, the info line, and
 * the pixels of the shown image or of the written file. Loading and saving go through the same
 * list. Flip (b8) is the quick edit used to leave the image unsaved, so the tests can reach the
 * unsaved-edit and overwrite questions.
 */
package com.dravenex.photoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.shadows.ShadowToast;

/** Loading and saving through the chooser, in a folder of the test's own. */
public class FileChooserTest extends ActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void pointChooser() {
		activity.chooser.setCurrentPath(folder.getRoot());
	}

	/**
	 * Writes a solid red bitmap at quality 100, so any pixel read back can be compared with
	 * Color.RED; the format argument alone picks the encoding, whatever the name's extension says.
	 */
	private File write(File dir, String name, int width, int height, Bitmap.CompressFormat format) throws IOException {
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(format, 100, out);
		}
		return file;
	}

	private ListView list() {
		return (ListView) activity.findViewById(R.id.lv_load);
	}

	/**
	 * Each row of the list's adapter is a map, with the shown name under the "fname" key.
	 */
	private List<String> rows() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list().getCount(); i++)
			names.add(((HashMap<?, ?>) list().getItemAtPosition(i)).get("fname").toString());
		return names;
	}

	private void clickRow(String name) {
		int position = rows().indexOf(name);
		list().performItemClick(null, position, position);
		idle();
	}

	private String info() {
		return activity.info.getText().toString();
	}

	@Test
	public void loadBrowsesFoldersAndLoadsAnImage() throws IOException {
		// The list should hold folders and files with image extensions in any letter case;
		// notes.txt must be left out, while the empty image-named files still appear, so the
		// listing goes by name, not content.
		write(folder.getRoot(), "a.PNG", 40, 30, Bitmap.CompressFormat.PNG);
		for (String name : new String[] { "b.jpeg", "c.gif", "d.bmp", "e.jpg", "notes.txt" })
			folder.newFile(name);
		folder.newFolder("sub");
		write(folder.getRoot(), "sub/inner.jpg", 8, 8, Bitmap.CompressFormat.JPEG);

		click(R.id.b1);
		assertTrue(shown(R.id.lv_load) && shown(R.id.cancel));
		assertFalse(shown(R.id.image1) || shown(R.id.main_menu) || shown(R.id.filename) || shown(R.id.ok));
		// The parent entry must come first; the rest is compared as a set because the test does
		// not fix their order.
		assertEquals("..", rows().get(0));
		assertEquals(new HashSet<String>(Arrays.asList("..", "sub", "a.PNG", "b.jpeg", "c.gif", "d.bmp", "e.jpg")),
				new HashSet<String>(rows()));
		clickRow("sub");
		// Inside sub only its own image and the parent entry are listed; the ".." click that
		// follows goes back to the root.
		assertEquals(Arrays.asList("..", "inner.jpg"), rows());
		clickRow("..");
		clickRow("a.PNG");

		assertFalse(shown(R.id.lv_load));
		assertTrue(shown(R.id.image1) && shown(R.id.main_menu));
		assertEquals(Color.RED, image().getPixel(0, 0));
		assertEquals("Image: \"a.PNG\"\nImage size: 40x30", info());
	}

	@Test
	public void loadAsksFirstOverUnsavedEditsAndClearsUndo() throws IOException, InterruptedException {
		write(folder.getRoot(), "a.png", 4, 2, Bitmap.CompressFormat.PNG);
		// The flip leaves an unsaved edit, so the next load must ask before replacing the image.
		click(R.id.b8);
		finishFilter();

		click(R.id.b1);
		assertEquals(activity.getString(R.string.not_saved_t), shadowOf(dialog()).getTitle().toString());
		// Answering no keeps the edit and never opens the list; answering yes on the second try
		// opens it.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(shown(R.id.lv_load));
		click(R.id.b1);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertTrue(shown(R.id.lv_load));
		clickRow("a.png");

		// Undo after a load must keep the loaded image, so loading leaves nothing to undo.
		Bitmap loaded = image();
		click(R.id.b7);
		assertEquals(loaded, image());
	}

	@Test
	public void loadRejectsBadFileShrinksLargeImageAndCancels() throws IOException {
		try (FileOutputStream out = new FileOutputStream(folder.newFile("bad.jpg"))) {
			out.write("not an image".getBytes());
		}
		// A file that fails to decode must leave the shown image as it was and only raise a toast.
		Bitmap before = image();
		click(R.id.b1);
		clickRow("bad.jpg");
		assertEquals("Bad file format 'bad.jpg'", ShadowToast.getTextOfLatestToast());
		assertEquals(before, image());

		// 1600x800 is over 1024x768 pixels: read at half size, then scaled to about 786,432 pixels
		write(folder.getRoot(), "wide.jpg", 1600, 800, Bitmap.CompressFormat.JPEG);
		click(R.id.b1);
		clickRow("wide.jpg");
		// 1254x627 keeps the 2:1 shape, and 1254 * 627 = 786,258, just under 1024 * 768 = 786,432.
		assertEquals("Image: \"wide.jpg\"\nImage size: 1254x627", info());

		click(R.id.b1);
		// Cancel closes the list and brings back the menu and image without loading anything.
		click(R.id.cancel);
		assertFalse(shown(R.id.lv_load));
		assertTrue(shown(R.id.main_menu) && shown(R.id.image1));
	}

	/**
	 * Spinner position 0 gives a .jpg file and position 1 a .png file, as the saves below show.
	 */
	private void save(String name, int type) {
		((EditText) activity.findViewById(R.id.filename)).setText(name);
		((Spinner) activity.findViewById(R.id.extension)).setSelection(type);
		click(R.id.ok);
	}

	/**
	 * PNG is lossless, so the decoded pixels can be compared exactly; the lossy JPEG save is
	 * checked only by its header.
	 */
	private int[] decode(File file) {
		return pixels(BitmapFactory.decodeFile(file.getPath()));
	}

	@Test
	public void saveWritesTheChosenTypeAndAsksBeforeOverwriting() throws IOException, InterruptedException {
		showImage(2, 1, Color.RED, Color.BLUE);
		click(R.id.b2);
		assertTrue(shown(R.id.filename) && shown(R.id.extension) && shown(R.id.ok) && shown(R.id.lv_load));
		// An empty name is refused with a toast, and the list stays open for another try.
		save("", 0);
		assertEquals("Please insert a filename", ShadowToast.getTextOfLatestToast());
		assertTrue(shown(R.id.lv_load));

		// The typed extension gives way to the chosen one
		save("pic.jpg", 1);
		File png = new File(folder.getRoot(), "pic.png");
		assertArrayEquals(new int[] { Color.RED, Color.BLUE }, decode(png));
		assertFalse(shown(R.id.lv_load));
		click(R.id.b2);
		save("photo", 0);
		BitmapFactory.Options jpg = new BitmapFactory.Options();
		// inJustDecodeBounds reads only the header and fills outMimeType without decoding pixels,
		// which is enough to show that the JPEG choice was applied to a name typed without an
		// extension.
		jpg.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(new File(folder.getRoot(), "photo.jpg").getPath(), jpg);
		assertEquals("image/jpeg", jpg.outMimeType);

		click(R.id.b8);
		finishFilter();
		click(R.id.b2);
		// Tapping an existing file copies its name into the name field.
		clickRow("pic.png");
		assertEquals("pic.png", ((EditText) activity.findViewById(R.id.filename)).getText().toString());
		save("pic.png", 1);
		assertEquals("File 'pic.png' already exist, overwrite?", shadowOf(dialog()).getTitle().toString());
		// Refusing the overwrite leaves the earlier unflipped pixels on disk; pressing OK again
		// brings the question back, and accepting writes the flipped image.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertArrayEquals(new int[] { Color.RED, Color.BLUE }, decode(png));
		click(R.id.ok);
		answer(AlertDialog.BUTTON_POSITIVE);
		assertArrayEquals(new int[] { Color.BLUE, Color.RED }, decode(png));
		assertTrue(activity.saved);

		// A name of dots alone is kept and gets the chosen extension
		click(R.id.b2);
		save("...", 1);
		assertArrayEquals(new int[] { Color.BLUE, Color.RED }, decode(new File(folder.getRoot(), "....png")));
	}
}
