/*
 * Builds a hidden panel that offers pixelize and oil-painting effects, each with its own SimpleBar
 * parameters inserted into the inflated layout. Choosing a spinner entry changes which bars are
 * visible. The apply and cancel buttons call back into the PhotoEffects activity, which can then
 * read the chosen effect and the bar values through the getters. A bar keeps its value whether it
 * is shown or hidden.
 */
package com.dravenex.photoeffects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class GUIMagic extends LinearLayout {
    private LinearLayout	layout_magic;
    private Spinner			type;
	private Button 			apply;
    private Button 			cancel;
	private PhotoEffects	parent;
    protected SimpleBar	    pixelize_radius;
    protected SimpleBar	    oil_radius;
    protected SimpleBar	    oil_threshold;

    /**
     * Index 0 selects Pixelize and index 1 selects Oil painting; the item listener below depends
     * on these positions.
     */
    private String[] stype = {"Pixelize", "Oil painting"};

    public GUIMagic(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.gui_magic, this, true);
		
		// Throws ClassCastException if the hosting context is not a PhotoEffects.
		parent=(PhotoEffects)context;

		layout_magic=(LinearLayout)this.findViewById(R.id.magic);
		type=(Spinner)this.findViewById(R.id.magic_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, android.R.layout.simple_spinner_item, stype);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
		
		apply=(Button)this.findViewById(R.id.magic_apply);
		cancel=(Button)this.findViewById(R.id.magic_cancel);
        pixelize_radius=new SimpleBar(context, context.getString(R.string.radius), 3, 12, 7);
        oil_radius=new SimpleBar(context, context.getString(R.string.radius), 3, 9, 5);
        oil_threshold=new SimpleBar(context, context.getString(R.string.threshold), 0, 255, 20);

        // All bars start hidden, and the selection listener reveals only those that match the
        // chosen effect.
        pixelize_radius.setVisibility(GONE);
        oil_radius.setVisibility(GONE);
        oil_threshold.setVisibility(GONE);

        // Each bar is inserted at index 1, which pushes earlier insertions down. The resulting
        // order after the layout's first child is oil_threshold, oil_radius, pixelize_radius.
        layout_magic.addView(pixelize_radius, 1);
        layout_magic.addView(oil_radius, 1);
        layout_magic.addView(oil_threshold, 1);

        setVisibility(GONE);

		apply.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.applyMagic();
            }
        });
		
		cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.hideMagic();
            }
        });

        // Show only the bars that belong to the selected effect
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // Hiding every bar first means that switching from oil painting to pixelize leaves
                // no oil bars on screen.
                pixelize_radius.setVisibility(GONE);
                oil_radius.setVisibility(GONE);
                oil_threshold.setVisibility(GONE);
                if (type.getSelectedItemPosition()==0) pixelize_radius.setVisibility(VISIBLE);
                if (type.getSelectedItemPosition()==1) {
                    oil_radius.setVisibility(VISIBLE);
                    oil_threshold.setVisibility(VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });
	}

    /**
     * Reads the bar directly, so a value is returned even when oil painting is selected and this
     * bar is hidden.
     */
    public int getPixelizeRadius() {
        return pixelize_radius.getValue();
    }

    public int getOilRadius() {
        return oil_radius.getValue();
    }

    public int getOilThreshold() {
        return oil_threshold.getValue();
    }

    /**
     * Returns 0 or 1 to match stype, or -1 when nothing is selected.
     */
    public int getType() {
        return type.getSelectedItemPosition();
    }
}
