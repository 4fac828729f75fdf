package com.android.colorpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridLayout;

/**
 * Stand-in (stubs/) for the colour picker library: a dialog with a grid of the given colours,
 * `columns` to a row, the selected one framed; a tap reports the colour and closes the dialog.
 * The grid is the dialog's android.R.id.list.
 */
public class ColorPickerDialog extends DialogFragment {
    private static final int SIZE_LARGE = 1;

    private int titleResId;
    private int[] colors;
    private int selectedColor;
    private int columns;
    private int size;
    private ColorPickerSwatch.OnColorSelectedListener listener;

    /**
     * Keeps these values only in fields, unlike the colour picker library, which stores them in
     * the fragment's arguments, so here they are lost when the system recreates the fragment.
     */
    public void initialize(int titleResId, int[] colors, int selectedColor, int columns, int size) {
        this.titleResId = titleResId;
        this.colors = colors;
        this.selectedColor = selectedColor;
        this.columns = columns;
        this.size = size;
    }

    public void setOnColorSelectedListener(ColorPickerSwatch.OnColorSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float density = getResources().getDisplayMetrics().density;
        int side = (int) ((size == SIZE_LARGE ? 64 : 48) * density);
        int gap = (int) (4 * density);
        GridLayout grid = new GridLayout(getActivity());
        grid.setId(android.R.id.list);
        grid.setColumnCount(columns);
        for (final int color : colors) {
            GradientDrawable shape = new GradientDrawable();
            shape.setColor(color);
            if (color == selectedColor) {
                shape.setStroke(gap, Color.DKGRAY);
            }
            View swatch = new View(getActivity());
            swatch.setBackground(shape);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onColorSelected(color);
                    }
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = side;
            params.height = side;
            params.setMargins(gap, gap, gap, gap);
            grid.addView(swatch, params);
        }
        return new AlertDialog.Builder(getActivity()).setTitle(titleResId).setView(grid).create();
    }
}
