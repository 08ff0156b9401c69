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
        dialog.setOnCancelListener(ocl);
        return dialog;
    }

    /**
     * Must be called before the dialog is created; onCreateDialog reads ocl once, and a null
     * listener means cancel does nothing extra.
     */
    public void setOcl(DialogInterface.OnCancelListener ocl) {
        this.ocl = ocl;
    }

}
