package com.android.colorpicker;

/** Stand-in (stubs/) for the colour picker library: its selection callback. */
public class ColorPickerSwatch {
    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }
}
