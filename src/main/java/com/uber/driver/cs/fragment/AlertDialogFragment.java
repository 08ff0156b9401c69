/*
 * Builds an AlertDialog from strings stored in the fragment's arguments Bundle, so they survive
 * when the framework recreates the fragment. Create it with newInstance, because onCreateDialog
 * reads only those arguments.
 */
package com.uber.driver.cs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

/**
 * Title, message, a positive button and, when its text is not empty, a negative one.
 */
public class AlertDialogFragment extends DialogFragment {

	/**
	 * Set the listeners before the dialog is shown. They are read only in onCreateDialog and are
	 * not kept in the arguments, so after recreation they are null and the buttons simply close
	 * the dialog.
	 */
	public DialogInterface.OnClickListener positiveClick;
	public DialogInterface.OnClickListener negativeClick;

	public static AlertDialogFragment newInstance(String title, String message,
			String positiveText, String negativeText) {
		AlertDialogFragment fragment = new AlertDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("positiveText", positiveText);
		args.putString("negativeText", negativeText);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("positiveText"), positiveClick);
		// A null or empty negative text leaves the negative button out.
		if (!TextUtils.isEmpty(args.getString("negativeText"))) {
			builder.setNegativeButton(args.getString("negativeText"), negativeClick);
		}
		return builder.create();
	}
}
