package com.uber.driver.cs.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Cancelable progress dialog that forwards cancellation to the listener set through setOcl.
 */
public class ProgressDialogFragment extends DialogFragment {

    DialogInterface.OnCancelListener ocl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ParsecProgressDialog dialog = new ParsecProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * The fragment owns its dialog's cancel listener, so the cancel is handed on from here.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (ocl != null) {
            ocl.onCancel(dialog);
        }
    }

    /**
     * A null listener means cancel does nothing extra.
     */
    public void setOcl(DialogInterface.OnCancelListener ocl) {
        this.ocl = ocl;
    }

}
