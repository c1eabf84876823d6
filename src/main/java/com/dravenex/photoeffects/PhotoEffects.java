/*
 * Runs a one-image photo editor. A picked file is decoded at a reduced size of about 1024×768
 * pixels in total, shown in an ImageView with matrix zoom and touch panning, and changed by edits
 * that each hand the current bitmap to a new imageFilter built around the shared imageHandler.
 * Before an edit starts, the bitmap goes into a single undo slot and the saved flag is cleared; a
 * successful load or save sets the flag again. The tint, convolution and magic panels are inserted
 * into the main layout, and their apply methods pick the edit from the panel's getType().
 * openImage and saveImage both end with cancel(), which brings the editor views back and hides the
 * chooser.
 */
package com.dravenex.photoeffects;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravenex.arlib.utils.arPrivacy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class PhotoEffects extends Activity {
	
	/**
	 * _ADMOB_ID is passed to arPrivacy.setAdID in onCreate, and _MORE_APPS is opened from the
	 * options menu.
	 */
	static String _EMAIL = "contact@photoapps.example";
	static String _MORE_APPS = "http://photoapps.example";
	static String _ADMOB_ID = "YOUR_ADMOB_AD_UNIT_ID";

	/**
	 * Replaced by a new imageFilter on every edit, so it only ever refers to the most recently
	 * started one.
	 */
	protected imageFilter filter;
	protected imageHandler handler;
	protected fileChooser chooser;
	public arPrivacy privacy;
	
	protected LinearLayout layout_main;
	protected HorizontalScrollView layout_menu;
	protected LinearLayout layout_info;
	protected LinearLayout layout_progress;
	protected ProgressBar progress_bar;
	protected TextView info;
	protected String filename;
	
	protected ImageButton zIn;
	protected ImageButton zOut;
	protected ImageButton b1;
	protected ImageButton b2;
	protected ImageButton b3;
	protected ImageButton b4;
	protected ImageButton b5;
	protected ImageButton b6;
	protected ImageButton b7;
	protected ImageButton b8;
	protected ImageButton b9;
	protected ImageButton b10;
	
	protected ImageView image_view;
	/**
	 * One level of undo: each push replaces it, and a pop or a newly loaded file clears it.
	 */
	private Bitmap undo_bmp;
	/**
	 * Last touch position, used as the anchor for the next pan step.
	 */
	private float down_x;
	private float down_y;
	/**
	 * False after any edit, true after a load or a successful save; Exit and chooseImage use it to
	 * warn about unsaved changes.
	 */
	protected boolean saved;
	
	private Matrix zoom_matrix;
	/**
	 * Current zoom factor, kept within zoom_min..zoom_max and changed by zoom_step for each zoom
	 * button press.
	 */
	private float zoom_scale;
	private float zoom_max;
	private float zoom_min;
	private float zoom_step;
	
	protected GUITint gui_tint;
	protected GUIConvolution gui_convolution;
	protected GUIMagic gui_magic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		
		// The same dialog is shown again from the options menu with the last argument set to true.
		privacy = new arPrivacy(this, "http://photoapps.example/privacy/app.php");
		privacy.setAdID(_ADMOB_ID);
		privacy.setAdLayoutID(R.id.ad_layout);
		privacy.ShowDialog(R.string.privacy_title, R.string.privacy_text, R.string.privacy_dont_ask_again, R.string.privacy_laccept, R.string.privacy_linfo, R.string.privacy_lexit, false);
		
		saved = true;
		
		zoom_scale = 1.0f;
		zoom_max = 4.0f;
		zoom_min = 0.05f;
		zoom_step = 0.05f;
		filename = "";
		undo_bmp = null;
		
		layout_main = (LinearLayout) this.findViewById(R.id.main);
		layout_menu = (HorizontalScrollView) this.findViewById(R.id.main_menu);
		layout_menu.setHorizontalScrollBarEnabled(false);
		layout_info = (LinearLayout) this.findViewById(R.id.info);
		layout_progress = (LinearLayout) this.findViewById(R.id.progress);
		layout_progress.setVisibility(View.GONE);
		info = (TextView) this.findViewById(R.id.info_txt);
		
		b1 = (ImageButton) this.findViewById(R.id.b1);
		b2 = (ImageButton) this.findViewById(R.id.b2);
		b3 = (ImageButton) this.findViewById(R.id.b3);
		b4 = (ImageButton) this.findViewById(R.id.b4);
		b5 = (ImageButton) this.findViewById(R.id.b5);
		b6 = (ImageButton) this.findViewById(R.id.b6);
		b7 = (ImageButton) this.findViewById(R.id.b7);
		b8 = (ImageButton) this.findViewById(R.id.b8);
		b9 = (ImageButton) this.findViewById(R.id.b9);
		b10 = (ImageButton) this.findViewById(R.id.b10);
		
		zIn = (ImageButton)this.findViewById(R.id.zooomIn);
		zOut = (ImageButton)this.findViewById(R.id.zooomOut);
		image_view = (ImageView) this.findViewById(R.id.image1);
		// The view applies the matrix set in zoom() only when its scale type is MATRIX, so this
		// line is what makes zooming work.
		image_view.setScaleType(ScaleType.MATRIX);
		progress_bar = (ProgressBar) this.findViewById(R.id.progress_bar);
		
		gui_tint = new GUITint(this);
		// All three panels are inserted at index 3, so each one lands before the previous: magic,
		// then convolution, then tint.
		layout_main.addView(gui_tint, 3);
		gui_convolution = new GUIConvolution(this);
		layout_main.addView(gui_convolution, 3);
		gui_magic = new GUIMagic(this);
		layout_main.addView(gui_magic, 3);
		
		handler = new imageHandler(this);
		chooser = new fileChooser(this);
		
		// updateInfo casts the view's drawable to BitmapDrawable, so the layout's initial image
		// must be a bitmap or this line throws.
		updateInfo("no_name");

		image_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				float curr_x, curr_y;
				int scroll_x, scroll_y;
				int max_x, max_y;
				
				switch (event.getAction()) {
					
				// Pan
				case MotionEvent.ACTION_DOWN:
					// Only the anchor is recorded here; scrolling happens on MOVE and UP.
					down_x = event.getX();
					down_y = event.getY();
					break;
				case MotionEvent.ACTION_UP: {
					curr_x = event.getX();
					curr_y = event.getY();
					image_view.scrollBy((int) (down_x - curr_x), (int) (down_y - curr_y));
					break;
				}
				// Scrolls by the finger's movement since the last event, in the opposite
				// direction, then moves the anchor so the next move adds only the new distance.
				case MotionEvent.ACTION_MOVE: {
					curr_x = event.getX();
					curr_y = event.getY();
					image_view.scrollBy((int) (down_x - curr_x), (int) (down_y - curr_y));
					down_x = curr_x;
					down_y = curr_y;
					break;
				}
				}

				// Anti scroll bounds
				if (image_view.getScrollX() < 0)
					image_view.scrollTo(0, image_view.getScrollY());
				// Zoom scales about the top-left corner (see zoom), so scroll positions below 0
				// would show empty space.
				if (image_view.getScrollY() < 0)
					image_view.scrollTo(image_view.getScrollX(), 0);

				scroll_x = image_view.getScrollX();
				scroll_y = image_view.getScrollY();
				// The farthest scroll is the zoomed bitmap size minus the view size. For example,
				// a bitmap 1024 wide at zoom 1.5 is 1536 wide, and with a 720-wide view max_x is
				// 816. When the image is smaller than the view, the value is negative and is
				// raised to 0.
				max_x = (int) (((BitmapDrawable) image_view.getDrawable())
						.getBitmap().getWidth() * zoom_scale)
						- image_view.getWidth();
				max_y = (int) (((BitmapDrawable) image_view.getDrawable())
						.getBitmap().getHeight() * zoom_scale)
						- image_view.getHeight();
				if (max_x < 0)
					max_x = 0;
				if (max_y < 0)
					max_y = 0;
				if (scroll_x > max_x)
					image_view.scrollTo(max_x, image_view.getScrollY());
				if (scroll_y > max_y)
					image_view.scrollTo(image_view.getScrollX(), max_y);

				return true;
			}
		});

		// Zoom buttons
		zIn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Each press changes the zoom by zoom_step (0.05); zoom() does the clamping.
				zoom(zoom_step);
			}
		});
		zOut.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				zoom(-zoom_step);
			}
		});

		// Main menu buttons
		b1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooser.setTitle("Load an image");
				// The action must be set before chooseImage, which reads it to decide whether to
				// warn about unsaved changes.
				chooser.setAction(fileChooser.ACTION_LOAD);
				chooseImage();
			}
		});

		b2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				chooser.setTitle("Save image with name:");
				chooser.setAction(fileChooser.ACTION_SAVE);
				chooseImage();
			}
		});
		b3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showTint();
			}
		});
		b4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rotateCW();
			}
		});
		b5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				rotateCCW();
			}
		});
		b6.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showConvolution();
			}
		});
		b7.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				undo();
			}
		});
		b8.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The first argument is passed to setHFlip and the second to setVFlip; b9 passes
				// the reverse pair.
				flip(true, false);
			}
		});
		b9.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				flip(false, true);
			}
		});
		b10.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showMagic();
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Ask to exit
		this.Exit();
	}

	public void Exit() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setCancelable(true);
		alertbox.setIcon(R.drawable.ic_launcher);
		alertbox.setTitle(R.string.quit_t);
		// The question changes to the unsaved-changes text when edits have not been saved; only
		// the Yes button closes the activity.
		if (!saved)
			alertbox.setMessage(R.string.not_saved);
		else
			alertbox.setMessage(R.string.quit);
		alertbox.setInverseBackgroundForced(true);
		alertbox.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						finish();
					}
				});
		alertbox.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});

		alertbox.create().show();
	}

	public void openImage(File input) {

		// When a directory is picked, the chooser's listing is refreshed instead of loading
		// anything.
		if (!input.isDirectory()) {
			Bitmap bitmap;

			// Auto resize (images larger than 1024*768 pixels)
			int scale = 1;
			double dimension = 1024 * 768;
			double ratio;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first decode reads only outWidth and outHeight, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(input.getAbsolutePath(), options);

			do {
				// Raises the sample size until the pixel count divided by scale² is at most
				// 786,432. For a 4000×3000 file: 12,000,000, then 3,000,000 at 2, about 1,333,333
				// at 3, and 750,000 at 4, so scale ends at 4.
				ratio = (options.outWidth * options.outHeight)
						* (1 / Math.pow(scale, 2));
				if (ratio > dimension)
					scale++;
			} while (ratio > dimension);

			// Read
			options.inSampleSize = scale;
			options.inJustDecodeBounds = false;
			// If the file cannot be decoded, this returns null and the Toast below reports a bad
			// format. In that case the current image, name and undo slot are left as they were.
			bitmap = BitmapFactory.decodeFile(input.getAbsolutePath(), options);
			
			if (bitmap == null) {
				Toast.makeText(getBaseContext(), "Bad file format '" + input.getName() + "'", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getBaseContext(), "Loading '" + input.getName()	+ "' ...", Toast.LENGTH_SHORT).show();
				
				// Shrink
				if (scale > 1) {
					// Resizes to a total area of exactly 786,432 pixels while keeping the aspect
					// ratio. A 1000×750 decode gives h = √(786432 / 1.333) = 768 and w = 1024. A
					// decode that comes out smaller than this area is therefore scaled up
					// slightly.
					double w = bitmap.getWidth();
					double h = bitmap.getHeight();
					double w_h = w / h;
					h = Math.sqrt(dimension / w_h);
					w = (h / bitmap.getHeight()) * bitmap.getWidth();
					bitmap = Bitmap.createScaledBitmap(bitmap, (int) w, (int) h, true);
				}

				// Change image
				image_view.setImageBitmap(bitmap);
				// Update name
				filename = input.getName();
				// New file
				emptyUndoBitmap();
				// This comes after setImageBitmap so that the size shown is the new bitmap's.
				updateInfo(filename);
				saved = true;
			}

			// Reset
			cancel();
		} else {
			// Refresh browse view
			chooser.getFiles();
		}
	}

	public void saveImage(File output, String type) {
		// When a directory is picked, the listing is refreshed, just as in openImage.
		if (output.isDirectory()) {
			// Refresh browse view
			chooser.getFiles();
		} else {
			ByteArrayOutputStream dat = new ByteArrayOutputStream();
			// The whole bitmap is compressed into memory first and written to the file in one go
			// afterwards. The quality of 100 has no effect on PNG, because that format is
			// lossless.
			if (type.compareTo("jpg") == 0)
				((BitmapDrawable) image_view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, dat);
			if (type.compareTo("png") == 0)
				((BitmapDrawable) image_view.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, dat);

			try {
				// createNewFile returns false for a file that already exists, and FileOutputStream
				// then truncates it, so saving overwrites an existing file.
				output.createNewFile();
				FileOutputStream fos = new FileOutputStream(output);
				try {
					fos.write(dat.toByteArray());
				} finally {
					fos.close();
				}
				// This line and the saved flag are reached only if creating and writing the file
				// did not throw. Any exception leads to the error Toast instead.
				Toast.makeText(getBaseContext(), "Saving '" + output.getName() + "' ...", Toast.LENGTH_SHORT).show();
				saved = true;
			} catch (Exception e) {
				Toast.makeText(getBaseContext(), "Error: File '" + output.getName() + "' not saved", Toast.LENGTH_SHORT).show();
			}

			// Reset
			cancel();
		}

	}

	public void chooseImage() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		alertbox.setCancelable(true);
		alertbox.setIcon(R.drawable.save);
		alertbox.setTitle(R.string.not_saved_t);
		alertbox.setMessage(R.string.not_saved);
		alertbox.setInverseBackgroundForced(true);
		alertbox.setPositiveButton(R.string.yes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						hideAll();
						showImageChooser();
						chooser.getFiles();
						arg0.dismiss();
					}
				});
		alertbox.setNegativeButton(R.string.no,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface arg0, int arg1) {
						arg0.dismiss();
					}
				});
		AlertDialog out = alertbox.create();

		// Ask before loading over unsaved changes
		if (!this.saved && chooser.getAction() == fileChooser.ACTION_LOAD) {
			out.show();
		} else {
			hideAll();
			showImageChooser();
			chooser.getFiles();
		}
	}

	public void undo() {
		// popUndoBitmap empties the slot, so a second undo in a row does nothing.
		Bitmap out = popUndoBitmap();
		if (out != null) {
			image_view.setImageBitmap(out);
			updateInfo(filename);
		}
	}

	public void pixelize() {
		// Every edit follows the same order: store the undo copy, build a filter on the shared
		// handler, give it the displayed bitmap and parameters, call start() and clear saved. The
		// method returns right after start() and does not change the view itself.
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAction(8);
		filter.setRadius(gui_magic.getPixelizeRadius());
		filter.start();
		saved = false;
	}

	public void oil() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAction(9);
		filter.setRadius(gui_magic.getOilRadius());
		filter.setThreshold(gui_magic.getOilThreshold());
		filter.start();
		saved = false;
	}

	public void grayscale() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAction(1);
		filter.start();
		saved = false;
	}

	public void sepia() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAction(4);
		filter.start();
		saved = false;
	}

	public void tint() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setRGB(gui_tint.getRed(), gui_tint.getGreen(), gui_tint.getBlue());
		filter.setAction(5);
		filter.start();
		saved = false;
	}

	public void blur() {
		// The third setConvolution argument, 9, equals the sum of this kernel's weights.
		double[][] kernel = new double[][] { { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 } };

		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setConvolution(3, kernel, 9, 0);
		filter.setAction(6);
		filter.start();
		saved = false;
	}

	public void gaussianBlur() {
		// Here the weights add up to 16, which is the value passed to setConvolution.
		double[][] kernel = new double[][] { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } };

		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setConvolution(3, kernel, 16, 0);
		filter.setAction(6);
		filter.start();
		saved = false;
	}

	public void sharpen() {
		// The weights add up to 1 (5 − 4), and 1 is passed to setConvolution.
		double[][] kernel = new double[][] { { 0, -1, 0 }, { -1, 5, -1 }, { 0, -1, 0 } };

		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setConvolution(3, kernel, 1, 0);
		filter.setAction(6);
		filter.start();
		saved = false;
	}

	public void edgeDetection() {
		double[][] kernel = new double[][] { 
				{ 0.00, 0.00, -1.00, 0.00, 0.00 }, 
				{ 0.00, 0.00, -1.00, 0.00, 0.00 },
				{ -1.00, -1.00, 4.00, 0.00, 0.00 }, 
				{ 0.00, 0.00, 0.00, 0.00, 0.00 },
				{ 0.00, 0.00, 0.00, 0.00, 0.00 } };

		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setConvolution(5, kernel, 1, 0);
		filter.setAction(6);
		filter.start();
		saved = false;
	}

	public void emboss() {
		// These weights also add up to 1 (−4 + 5), and 1 is passed.
		double[][] kernel = new double[][] { { -2, -1, 0 }, { -1, 1, 1 }, { 0, 1, 2 } };

		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setConvolution(3, kernel, 1, 0);
		filter.setAction(6);
		filter.start();
		saved = false;
	}

	public void negative() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAction(2);
		filter.start();
		saved = false;
	}

	public void rotateCW() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAngle(90);
		filter.setAction(3);
		filter.start();
		saved = false;
	}

	public void rotateCCW() {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setAngle(-90);
		filter.setAction(3);
		filter.start();
		saved = false;
	}

	/**
	 * h and v go to the filter unchanged, so calling it with both false still stores an undo copy
	 * and clears saved.
	 */
	public void flip(boolean h, boolean v) {
		pushUndoBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter = new imageFilter(handler);
		filter.setBitmap(((BitmapDrawable) image_view.getDrawable()).getBitmap());
		filter.setHFlip(h);
		filter.setVFlip(v);
		filter.setAction(7);
		filter.start();
		saved = false;
	}

	/**
	 * Leaves the editor showing and the chooser hidden. openImage and saveImage both call it,
	 * whatever the outcome.
	 */
	public void cancel() {
		showAll();
		hideImageChooser();
	}

	public void hideAll() {
		layout_menu.setVisibility(View.GONE);
		layout_info.setVisibility(View.GONE);
		image_view.setVisibility(View.GONE);
	}

	public void showAll() {
		layout_menu.setVisibility(View.VISIBLE);
		layout_info.setVisibility(View.VISIBLE);
		image_view.setVisibility(View.VISIBLE);
	}

	public void applyTint() {
		gui_tint.setVisibility(View.GONE);
		// A type outside 0–3 only hides the panel, with no edit and no undo copy.
		if (gui_tint.getType() == 0) // grayscale
			grayscale();
		if (gui_tint.getType() == 1) // sepia
			sepia();
		if (gui_tint.getType() == 2) // negative
			negative();
		if (gui_tint.getType() == 3) // tint
			tint();
	}

	public void showTint() {
		gui_tint.setVisibility(View.VISIBLE);
		layout_menu.setVisibility(View.GONE);
	}

	public void hideTint() {
		gui_tint.setVisibility(View.GONE);
		layout_menu.setVisibility(View.VISIBLE);
	}

	public void applyConvolution() {
		gui_convolution.setVisibility(View.GONE);
		if (gui_convolution.getType() == 0) // blur
			blur();
		if (gui_convolution.getType() == 1) // g.blur
			gaussianBlur();
		if (gui_convolution.getType() == 2) // sharpen
			sharpen();
		if (gui_convolution.getType() == 3) // edge
			edgeDetection();
		if (gui_convolution.getType() == 4) // emboss
			emboss();
	}

	public void showConvolution() {
		gui_convolution.setVisibility(View.VISIBLE);
		layout_menu.setVisibility(View.GONE);
	}

	public void hideConvolution() {
		gui_convolution.setVisibility(View.GONE);
		layout_menu.setVisibility(View.VISIBLE);
	}

	public void applyMagic() {
		gui_magic.setVisibility(View.GONE);
		if (gui_magic.getType() == 0) // Pixelize
			pixelize();
		if (gui_magic.getType() == 1) // Oil
			oil();
	}

	public void showMagic() {
		gui_magic.setVisibility(View.VISIBLE);
		layout_menu.setVisibility(View.GONE);
	}

	public void hideMagic() {
		gui_magic.setVisibility(View.GONE);
		layout_menu.setVisibility(View.VISIBLE);
	}

	public void zoom(float step) {
		// Clamped to [0.05, 4]. From 1.0, twenty presses of zoom-out would give 0, but the value
		// stops at 0.05.
		zoom_scale += step;
		if (zoom_scale < zoom_min)
			zoom_scale = zoom_min;
		if (zoom_scale > zoom_max)
			zoom_scale = zoom_max;

		zoom_matrix = new Matrix();
		// Scaling about (0,0) keeps the top-left corner in place, which the pan bounds in onTouch
		// rely on.
		zoom_matrix.postScale(zoom_scale, zoom_scale, 0f, 0f);
		image_view.setImageMatrix(zoom_matrix);
	}

	public void updateInfo(String filename) {
		this.filename = filename;
		// Requires the view to hold a BitmapDrawable; the size shown is that of the bitmap
		// currently displayed.
		Bitmap temp = ((BitmapDrawable) image_view.getDrawable()).getBitmap();
		info.setText("Image: \"" + filename + "\"\nImage size: "
				+ temp.getWidth() + "x" + temp.getHeight());
	}

	public void pushUndoBitmap(Bitmap bitmap) {
		// The previous copy is dropped before the new one is created, so at most one undo bitmap
		// is held at a time.
		if (undo_bmp != null) {
			undo_bmp = null;
			System.gc();
		}
		undo_bmp = Bitmap.createBitmap(bitmap);
	}

	public Bitmap popUndoBitmap() {
		// The caller receives Bitmap.createBitmap of the stored bitmap, and the slot is emptied.
		// With an empty slot it returns null, and undo() then leaves the view as it is.
		if (undo_bmp != null) {
			Bitmap out = Bitmap.createBitmap(undo_bmp);
			undo_bmp = null;
			System.gc();
			return out;
		}
		return null;
	}

	public void emptyUndoBitmap() {
		// Used when a new file is loaded, so that undo cannot bring back an image from the
		// previous file.
		if (undo_bmp != null) {
			undo_bmp = null;
			System.gc();
		}
	}

	public void hideImageChooser() {
		chooser.setVisibility(View.GONE);
	}

	public void showImageChooser() {
		chooser.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// The menu resource declares the more-apps, privacy and exit items handled in
		// onOptionsItemSelected.
		inflater.inflate(R.xml.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.mm_more_apps:
				this.openUri(Uri.parse(_MORE_APPS));
				return true;
			case R.id.mm_privacy:
				privacy.ShowDialog(R.string.privacy_title, R.string.privacy_text, R.string.privacy_dont_ask_again, R.string.privacy_laccept, R.string.privacy_linfo, R.string.privacy_lexit, true);
				return true;
			case R.id.mm_exit:
				this.Exit();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	public void openUri(Uri data) {
		try {
			// startActivity throws ActivityNotFoundException when no app can view the URI; the
			// catch reports this with a long Toast.
			Intent i = new Intent(Intent.ACTION_VIEW, data);
			this.startActivity(i);
		} catch (Exception e) {
			this.print(this.getString(R.string.err_no_browser), true);
		}
	}

	public void print(String msg, boolean long_time) {
		// long_time selects LENGTH_LONG; otherwise LENGTH_SHORT is used.
		if (long_time)
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_LONG).show();
		else
			Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
