/*
 * Builds a hidden panel for choosing a tint and inserts an RGBPicker that is shown only for the
 * Custom entry. The apply and cancel buttons call back into the PhotoEffects activity. That
 * activity can then read the tint index and the picker's red, green and blue values through the
 * getters.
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

public class GUITint extends LinearLayout {
    private LinearLayout    layout_tint;
    private Spinner         type;
	private Button 			apply;
    private Button 			cancel;
	private PhotoEffects	parent;
    protected RGBPicker     rgb_picker;

    /**
     * Position 3 is Custom, which the item listener checks before showing the picker.
     */
    private String[] stype = {"Grayscale", "Sepia", "Negative", "Custom"};

    public GUITint(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.gui_tint, this, true);

        // The cast throws ClassCastException unless the context is a PhotoEffects.
        parent=(PhotoEffects)context;

		layout_tint=(LinearLayout)this.findViewById(R.id.tint);
        type=(Spinner)this.findViewById(R.id.tint_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, android.R.layout.simple_spinner_item, stype);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
		
		apply=(Button)this.findViewById(R.id.tint_apply);
		cancel=(Button)this.findViewById(R.id.tint_cancel);
        rgb_picker=new RGBPicker(context);
        rgb_picker.setVisibility(GONE);
        // Inserting at index 1 places the picker right after the layout's first child.
        layout_tint.addView(rgb_picker, 1);

        setVisibility(GONE);

		apply.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.applyTint();
            }
        });
		
		cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.hideTint();
            }
        });

        // The color picker is only shown for the "Custom" tint
        type.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int arg2, long arg3) {
                // Any other position hides the picker again, so moving away from Custom removes it
                // from view.
                if (type.getSelectedItemPosition()==3) rgb_picker.setVisibility(VISIBLE);
                else rgb_picker.setVisibility(GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) { }
        });
	}

    public int getType() {
        return type.getSelectedItemPosition();
    }

    /**
     * These delegate to the picker and return its current bar values even while it is hidden and a
     * preset tint is selected.
     */
    public int getRed() {
        return rgb_picker.getRed();
    }

    public int getGreen() {
        return rgb_picker.getGreen();
    }

    public int getBlue() {
        return rgb_picker.getBlue();
    }
}
