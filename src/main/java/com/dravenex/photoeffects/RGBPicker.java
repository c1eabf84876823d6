/*
 * Combines three SeekBars into a color picker whose color is the raw progress of the red, green
 * and blue bars. Each bar's listener writes its progress into the matching TextView. It then
 * repaints the preview with the color built from all three bars, so the preview follows the latest
 * change. The getters read the bars directly instead of any cached state.
 */
package com.dravenex.photoeffects;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class RGBPicker extends LinearLayout {
    protected SeekBar       r_bar, g_bar, b_bar;
    protected TextView      r_value, g_value, b_value;
    protected LinearLayout  preview;

    public RGBPicker(Context context) {
        super(context);

        LayoutInflater.from(getContext()).inflate(R.layout.rgb_picker, this, true);

        r_bar=(SeekBar)this.findViewById(R.id.bar_red);
        g_bar=(SeekBar)this.findViewById(R.id.bar_green);
        b_bar=(SeekBar)this.findViewById(R.id.bar_blue);

        r_value=(TextView)this.findViewById(R.id.value_red);
        g_value=(TextView)this.findViewById(R.id.value_green);
        b_value=(TextView)this.findViewById(R.id.value_blue);

        preview=(LinearLayout)this.findViewById(R.id.picker_preview);

        // Paints the preview once from the initial bar progress; in this class the value TextViews
        // are filled in only by the listeners when a bar changes.
        preview.setBackgroundColor(Color.rgb(getRed(), getGreen(), getBlue()));

        // The fromUser flag is ignored, so calls to setProgress from code also update the label
        // and the preview.
        r_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                r_value.setText(""+r_bar.getProgress());
                // Color.rgb packs the three channels into an opaque ARGB int; for example, red
                // 255, green 0 and blue 0 give 0xFFFF0000.
                preview.setBackgroundColor(Color.rgb(getRed(), getGreen(), getBlue()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) { }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) { }
        });

        g_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                g_value.setText(""+g_bar.getProgress());
                preview.setBackgroundColor(Color.rgb(getRed(), getGreen(), getBlue()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) { }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) { }
        });

        b_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener () {
            @Override
            public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                b_value.setText(""+b_bar.getProgress());
                preview.setBackgroundColor(Color.rgb(getRed(), getGreen(), getBlue()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) { }

            @Override
            public void onStopTrackingTouch(SeekBar arg0) { }
        });
    }

    /**
     * Returns the bar's progress unchanged, so its range is set by whatever maximum the layout
     * gives the bar.
     */
    public int getRed() {
        return r_bar.getProgress();
    }

    public int getGreen() {
        return g_bar.getProgress();
    }

    public int getBlue() {
        return b_bar.getProgress();
    }

}
