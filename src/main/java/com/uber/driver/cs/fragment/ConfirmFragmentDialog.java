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
 * One-button confirm dialog. setContent takes effect only if called before the view is created.
 */
public class ConfirmFragmentDialog extends DialogFragment {
	public final static String TAG = "ConfirmFragmentDialog";

	TextView submitButton;
	TextView contentTextView;
	
	String content;

	ConfirmFragmentDialog.OnTipsConfirm onTipsConfirm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setStyle only takes effect before the dialog is created, which is why it is called in
		// onCreate.
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Back or an outside touch dismisses the dialog without calling onSubmit.
		setCancelable(true);
		View v = inflater.inflate(R.layout.tips_fragment_dialog, container, false);

		submitButton = (TextView) v.findViewById(R.id.submit_button);
		contentTextView = (TextView) v.findViewById(R.id.content_textview);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onTipsConfirm != null) {
					onTipsConfirm.onSubmit();
				}
				// Dismisses after the callback, even when no listener is set.
				ConfirmFragmentDialog.this.dismiss();
			}
		});
		
		// Null or empty content leaves the layout's default text.
		if(!TextUtils.isEmpty(content)) {
			contentTextView.setText(content);
		}

		return v;
	}

	public void setOnTipsConfirm(OnTipsConfirm confirm) {
		onTipsConfirm = confirm;
	}
	

	public interface OnTipsConfirm {
		public void onSubmit();
	}

	public void setContent(String c) {
		content = c;
	}
}
