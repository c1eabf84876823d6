/*
 * Turns messages about image processing into view changes: "start" swaps the menu for the progress
 * view, "end" swaps back and shows the filtered bitmap, and "percentage" moves the progress bar.
 */
package com.dravenex.photoeffects;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class imageHandler extends Handler {

	PhotoEffects parent;
	
	public imageHandler(PhotoEffects parent){
		this.parent = parent;
	}
	
	// Switches between menu and progress views and updates the progress bar
	@Override
	public void handleMessage (Message msg) {
		Bundle bundle = msg.getData();
		
		if(bundle.containsKey("processing")) {
			String info = bundle.getString("processing");
			if(info.equals("start")) {
				parent.layout_menu.setVisibility(View.GONE);
				parent.layout_progress.setVisibility(View.VISIBLE);
			}
			if(info.equals("end"))	{
				parent.layout_menu.setVisibility(View.VISIBLE);
				parent.layout_progress.setVisibility(View.GONE);

				// The filter's bitmap is read only on "end", once processing has finished.
				parent.image_view.setImageBitmap(parent.filter.getBitmap());
				parent.updateInfo(parent.filename);
			}
		}
		// This is checked separately from "processing", so one message can carry both keys.
		if (bundle.containsKey("percentage")){
			String percent = bundle.getString("percentage");
			// The value is parsed as a float and truncated, so "42.9" sets the bar to 42.
			parent.progress_bar.setProgress((int) Float.parseFloat(percent));
		}

	}
}
