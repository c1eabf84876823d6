/*
 * Builds a hidden panel for choosing a convolution effect and passes its two button clicks to the
 * owning PhotoEffects activity. That activity can then read the chosen effect back through getType
 * when it applies the effect.
 */
package com.dravenex.photoeffects;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class GUIConvolution extends LinearLayout {
    private LinearLayout	layout_convolution;
    private Spinner			type;
	private Button 			apply;
    private Button 			cancel;
	private PhotoEffects	parent;

    /**
     * Spinner positions follow this array's order, so index 0 is Blur and index 4 is Emboss.
     */
    private String[] stype = {"Blur", "Gaussian blur", "Sharpen", "Edge detection", "Emboss"};

    public GUIConvolution(Context context) {
		super(context);

		LayoutInflater.from(getContext()).inflate(R.layout.gui_convolution, this, true);
		
		// The hosting context must be a PhotoEffects, otherwise this cast throws
		// ClassCastException.
		parent=(PhotoEffects)context;

		layout_convolution=(LinearLayout)this.findViewById(R.id.convolution);
		type=(Spinner)this.findViewById(R.id.convolution_type);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(parent, android.R.layout.simple_spinner_item, stype);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        type.setAdapter(adapter);
		
		apply=(Button)this.findViewById(R.id.convolution_apply);
		cancel=(Button)this.findViewById(R.id.convolution_cancel);

        setVisibility(GONE);

		apply.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.applyConvolution();
            }
        });
		
		cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View arg0) {
                parent.hideConvolution();
            }
        });
	}

    /**
     * Returns the selected index into stype, or AdapterView.INVALID_POSITION (-1) when nothing is
     * selected.
     */
    public int getType() {
        return type.getSelectedItemPosition();
    }
}
