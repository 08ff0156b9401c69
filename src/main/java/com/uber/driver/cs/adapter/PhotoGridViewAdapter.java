package com.uber.driver.cs.adapter;

import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.QuestionAddActivity;
import com.uber.driver.cs.fragment.TipsFragmentDialog;
import com.uber.driver.cs.model.Photo;

import java.io.File;
import java.util.List;

/**
 * Grid of picked photos. An entry carrying the add-photo button view is shown as that button
 * instead of an image.
 */
public class PhotoGridViewAdapter extends BaseAdapter {
	public static final String TAG = "PhotoGridViewAdapter";
	private FragmentActivity mContext;
	private List<Photo> photoArrayList;
	public static final String ADD_PHOTO_TAG = "ADD_PHOTO_BUTTON";
	

	public PhotoGridViewAdapter(FragmentActivity context, List<Photo> photoArrayList) {
		this.mContext = context;
		this.photoArrayList = photoArrayList;
	}

	@Override
	public int getCount() {
		return photoArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		// Positions past the end return null instead of throwing.
		return position < photoArrayList.size() ? photoArrayList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Photo photo = photoArrayList.get(position);
		final int photoIndex = position;
		
		// The prebuilt button view is returned as it is, so its own listeners stay in place.
		if(photo.getAddPhotoBtnView()!=null && photo.getAddPhotoBtnView().getTag().equals(ADD_PHOTO_TAG)) {
			convertView = photo.getAddPhotoBtnView();
		}else {
			// convertView is never reused for photos. Each call inflates a fresh cell, so the
			// delete listener always captures the index current at the last notifyDataSetChanged.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ic_image_view, null);
			TextView uploadStateTextView = (TextView) convertView.findViewById(R.id.uploadStateTextView);
			photo.setUploadStateTextView(uploadStateTextView);
			
			FrameLayout delPhotoButton = (FrameLayout) convertView.findViewById(R.id.delPhotoButton);
			delPhotoButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					delPhotoSureDialog(photoIndex);
				}
			});
			
			ImageView picImageView = (ImageView) convertView.findViewById(R.id.photoImageView);
			picImageView.setLongClickable(true);
			picImageView.setImageURI(Uri.fromFile(new File(photo.getPhotoPath())));
		}
		return convertView;
	}
	
	
	/*
	 * Dialog for delete photo
	 */
	public void delPhotoSureDialog(final int photoIndex) {
		final TipsFragmentDialog dialog = new TipsFragmentDialog(true);
		dialog.setContent("确认删除选中照片？");
		dialog.setOnTipsConfirm(new TipsFragmentDialog.OnTipsConfirm() {

			@Override
			public void onSubmit() {
				dialog.dismiss();
				delPhoto(photoIndex);
			}

			@Override
			public void onCancel() {
				dialog.dismiss();
				
			}
		});
		dialog.show(mContext.getSupportFragmentManager(), TAG);
	}
	
	/**
	 * Deletes the file first, then the list entry. A missing file only skips the file delete.
	 */
	private void delPhoto(int photoIndex) {
		File photoFile = new File(photoArrayList.get(photoIndex).getPhotoPath());
		if(photoFile.exists()) {
			photoFile.delete();
		}
		
		try {
			// remove shifts later photos down one index. The notifyDataSetChanged below rebuilds
			// the cells so their captured indices follow.
			photoArrayList.remove(photoIndex);
			if(photoArrayList.get(photoArrayList.size()-1).getAddPhotoBtnView()==null) { //put add Photo button back when the list held 4 photos (no add button)
				((QuestionAddActivity)mContext).putAddPhotoBtn();
			}
		} catch (Exception e) {
			// Exceptions here, including a context that is not QuestionAddActivity, are only
			// logged, and the grid is still refreshed.
			e.printStackTrace();
		}
		notifyDataSetChanged();
	}
}
