/*
 * A tip dialog whose text, cancel option and callback are set on the instance before it is shown.
 * onCreateView applies them. Either button forwards to the OnTipsConfirm listener when one is set.
 * Without a listener the buttons just close the dialog.
 */
package com.uber.driver.cs.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.uber.driver.cs.R;

/**
 * Tips dialog with a submit button and, with showCancel, a cancel button. With a listener set the
 * buttons call it (and it dismisses); without one they just dismiss.
 */
public class TipsFragmentDialog extends DialogFragment {
	public final static String TAG = "TipsFragmentDialog";

	TextView submitButton;
	TextView cancelButton;
	TextView contentTextView;

	String content;
	boolean showCancel;

	OnTipsConfirm onTipsConfirm;

	public TipsFragmentDialog() {
	}

	/**
	 * showCancel exists only in this field. The no-argument constructor used on recreation leaves
	 * it false, which hides the cancel button.
	 */
	public TipsFragmentDialog(boolean showCancel) {
		this.showCancel = showCancel;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No title bar, using the dialog theme from resources. Set in onCreate so it takes effect
		// before the dialog is built.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.tips_fragment_dialog, container, false);

		submitButton = (TextView) v.findViewById(R.id.submit_button);
		cancelButton = (TextView) v.findViewById(R.id.cancel_button);
		contentTextView = (TextView) v.findViewById(R.id.content_textview);

		cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener set, the dialog stays open unless the listener dismisses it.
				if (onTipsConfirm != null) {
					onTipsConfirm.onSubmit();
				} else {
					dismiss();
				}
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onTipsConfirm != null) {
					onTipsConfirm.onCancel();
				} else {
					dismiss();
				}
			}
		});

		// Empty content leaves the layout's own text in place.
		if (!TextUtils.isEmpty(content)) {
			contentTextView.setText(content);
		}

		return v;
	}

	public void setOnTipsConfirm(OnTipsConfirm confirm) {
		onTipsConfirm = confirm;
	}

	public interface OnTipsConfirm {
		public void onSubmit();

		public void onCancel();
	}

	/**
	 * Read only in onCreateView, so a call after the view is built does not change a dialog
	 * already on screen.
	 */
	public void setContent(String c) {
		content = c;
	}
}
