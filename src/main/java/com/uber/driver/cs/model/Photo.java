/*
 * Mutable item of the question photo grid. A real photo carries a local file path. The grid's add
 * button is a Photo with only addPhotoBtnView set. When a state view is attached,
 * QuestionAddActivity writes the photo's upload progress into it.
 */
package com.uber.driver.cs.model;

import android.view.View;
import android.widget.TextView;

/**
 * A photo of a question, or, with addPhotoBtnView set, the grid's add button.
 */
public class Photo {
	private String photoPath;
	private View addPhotoBtnView;
	private TextView uploadStateTextView;

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public View getAddPhotoBtnView() {
		return addPhotoBtnView;
	}

	public void setAddPhotoBtnView(View addPhotoBtnView) {
		this.addPhotoBtnView = addPhotoBtnView;
	}

	public TextView getUploadStateTextView() {
		return uploadStateTextView;
	}

	public void setUploadStateTextView(TextView uploadStateTextView) {
		this.uploadStateTextView = uploadStateTextView;
	}
}
