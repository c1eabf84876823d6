/*
 * Builds a labelled slider that lets the user pick an integer between a minimum and maximum. It
 * inflates the simple_bar layout into itself and shifts the seek bar's zero-based progress by the
 * minimum. The shifted value is shown in a text view whenever progress changes, and getValue
 * returns it.
 */
package com.dravenex.photoeffects;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SimpleBar extends LinearLayout
{

    protected SeekBar bar;
    protected TextView label;
    protected TextView value;
    /**
     * Offset added to the zero-based progress to turn it back into the caller's range.
     */
    private int minimum;

    public SimpleBar(Context context,String lb,int min,int max,int def)
    {
        super(context);

        LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_bar, this, true);

        bar = (SeekBar) findViewById(R.id.bar);
        label = (TextView) findViewById(R.id.label);
        label.setText(lb);

        value = (TextView) findViewById(R.id.value);

        minimum = min;
        // Registered before setMax and setProgress, so a progress change made there also fills in
        // the value text.
        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                value.setText("" + (bar.getProgress() + minimum));
            }

            public void onStartTrackingTouch(SeekBar seekbar)
            {
            }

            public void onStopTrackingTouch(SeekBar seekbar)
            {
            }
        });

        // With min -10, max 10 and def 0, the bar gets range 0..20 and progress 10, and getValue
        // returns 10 + (-10) = 0.
        bar.setMax(max - min);
        bar.setProgress(def - min);
    }

    // getter
    public int getValue()
    {
        return bar.getProgress() + minimum;
    }

}
