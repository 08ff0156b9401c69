/*
 * Progress dialog that swaps the stock ProgressDialog layout for its own, turns off the dim behind
 * the window, and shows or hides a loading label by a flag fixed at construction. The two
 * constructors without the flag leave showText false, so the label is hidden.
 */
package com.uber.driver.cs.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.uber.driver.cs.R;

public class ParsecProgressDialog extends ProgressDialog {

    public static final int DialogID_NoTitleProgress = 0x1234;

    /**
     * 是否显示"正在加载"字样
     **/
    private boolean showText;

    public ParsecProgressDialog(Context context) {
        super(context);
    }

    public ParsecProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public ParsecProgressDialog(Context context, int theme, boolean showText) {
        super(context, theme);
        this.showText = showText;
    }

    public ParsecProgressDialog(Context context, boolean showText) {
        super(context);
        this.showText = showText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the built-in layout after super.onCreate. The label lookup below needs this
        // layout to hold progress_textview.
        setContentView(R.layout.dialog_parsec_progressbar);
        TextView text = (TextView) findViewById(R.id.progress_textview);
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        // 0.0 leaves the screen behind undarkened. It only takes effect once the attributes are
        // written back at the end of onCreate.
        wmlp.dimAmount = 0.0f;
        // INVISIBLE rather than GONE keeps the label's space, so the dialog is the same size with
        // or without the text.
        if (showText)
            text.setVisibility(View.VISIBLE);
        else
            text.setVisibility(View.INVISIBLE);
        getWindow().setAttributes(wmlp);
    }

}
