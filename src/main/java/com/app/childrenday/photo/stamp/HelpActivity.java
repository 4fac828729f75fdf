package com.app.childrenday.photo.stamp;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The editor's help: a dialog telling what each of its icons does.
 */
public class HelpActivity extends Dialog {

    public HelpActivity(Context context) {
        super(context);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.help_dialog);
    }
}
