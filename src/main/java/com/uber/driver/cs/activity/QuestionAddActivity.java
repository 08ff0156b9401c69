/*
 * Collects a question and saves it to the AVOSCloud backend as a Problem object. For a new
 * question, the two levels of types come from ProblemType records. For a follow-up, the serialized
 * UProblem supplies the account and the type pickers are hidden. Camera or gallery photos go into
 * photoList ahead of a shared add-button entry. Submitting checks the fields, then uploads the
 * photos one at a time through uploadPhoto, and calls saveProblem with the collected URLs only
 * after the last upload succeeds.
 */
package com.uber.driver.cs.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVFile;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.SaveCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.adapter.PhotoGridViewAdapter;
import com.uber.driver.cs.fragment.SelectPicPopupWindow;
import com.uber.driver.cs.model.Photo;
import com.uber.driver.cs.model.SuggestionType;
import com.uber.driver.cs.model.UProblem;
import com.uber.driver.cs.util.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * A new question ("url" extra) or the continuation of one ("reply_id" extra, a UProblem): type,
 * account, text and up to 4 photos, saved as a "Problem" after the photos are uploaded.
 */
public class QuestionAddActivity extends BaseActivity {
	public static final String TAG = "QuestionAddActivity";
	/**
	 * addPhoto compares photoList's size, which includes the add button, with this value. The
	 * fourth photo makes the size 5, which removes the button.
	 */
	private static final int MAX_PHOTOS = 4;

	@ViewInject(R.id.first_level_linearlayout)
	View firstLevelLayout;

	@ViewInject(R.id.first_textview)
	TextView firstTextView;

	@ViewInject(R.id.second_level_linearlayout)
	View secondLevelLayout;

	@ViewInject(R.id.second_textview)
	TextView secondTextView;

	@ViewInject(R.id.account_edittext)
	EditText accountEditText;

	@ViewInject(R.id.content_edittext)
	EditText contentEditText;

	@ViewInject(R.id.photoGridView)
	GridView photoGridView;

	/**
	 * Non-null only for a follow-up. Several branches below test for null to tell a new question
	 * from a follow-up.
	 */
	UProblem replyProblem;
	/**
	 * Holds only the first-level types. loadProblemTypes attaches each child type to its parent's
	 * getChilds list.
	 */
	List<SuggestionType> typeList = new ArrayList<SuggestionType>();
	/**
	 * The current choices. Picking a new first type resets secondType to null.
	 */
	SuggestionType firstType, secondType;

	/**
	 * Photos in the order they were added, with addPhotoBtn last while it is present. The grid
	 * adapter reads this same list.
	 */
	List<Photo> photoList = new ArrayList<Photo>();
	Photo addPhotoBtn;
	PhotoGridViewAdapter photoAdapter;
	/**
	 * Target file for the camera. onActivityResult reads it back for REQUEST_CODE_PHOTO, so it
	 * must stay set between selectPicture and the result.
	 */
	File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_add);
		ViewUtils.inject(this);
		Constants.log(TAG, "url:" + getIntent().getStringExtra("url"));
		// The extra is named reply_id but carries a whole serialized UProblem, not an id.
		replyProblem = (UProblem) getIntent().getSerializableExtra("reply_id");
		if (replyProblem != null) {
			// 继续提问：不再选择问题类型
			accountEditText.setText(replyProblem.getUberCard());
			firstLevelLayout.setVisibility(View.GONE);
			secondLevelLayout.setVisibility(View.GONE);
		} else {
			loadProblemTypes();
		}

		View addView = LayoutInflater.from(this).inflate(R.layout.ic_add_image, null);
		addView.setTag(PhotoGridViewAdapter.ADD_PHOTO_TAG);
		addView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPicture();
			}
		});
		// The add button is a Photo with no path, only a view. It goes in first so every later
		// photo is inserted before it.
		addPhotoBtn = new Photo();
		addPhotoBtn.setAddPhotoBtnView(addView);
		photoList.add(addPhotoBtn);
		photoAdapter = new PhotoGridViewAdapter(this, photoList);
		photoGridView.setAdapter(photoAdapter);
	}

	/** first-level types have an empty parentId, the others go into their parent's childs */
	private void loadProblemTypes() {
		// Runs in the background and fills typeList in the callback. A first-level click before
		// the query returns shows an empty list.
		new AVQuery<AVObject>("ProblemType").findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> list, AVException e) {
				if (e != null) {
					showMessage(e.getMessage(), QuestionAddActivity.this);
					return;
				}
				List<SuggestionType> all = new ArrayList<SuggestionType>();
				for (AVObject obj : list) {
					all.add(SuggestionType.getInstanceFromJSON(obj.toJSONObject().toString()));
				}
				// Two passes over all records. Records with no parent go to typeList. Every other
				// record is appended to each record whose objectId equals its parentId. Example: A
				// (no parentId) and B (parentId A) give typeList [A] with A's children [B]. A
				// record whose parent is not in the result is dropped. The clear prevents
				// duplicates if the list is loaded again.
				typeList.clear();
				for (SuggestionType st : all) {
					if (TextUtils.isEmpty(st.getParentId())) {
						typeList.add(st);
					} else {
						for (SuggestionType parent : all) {
							if (st.getParentId().equals(parent.getObjectId())) {
								parent.getChilds().add(st);
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Builds the labels in list order, so the dialog's which index maps straight back into the
	 * same list.
	 */
	private String[] typeNames(List<SuggestionType> types) {
		String[] names = new String[types.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = types.get(i).getProblemTypeName();
		}
		return names;
	}

	@OnClick(R.id.first_level_linearlayout)
	public void firstLevelClick(View v) {
		new AlertDialog.Builder(this).setTitle(R.string.first_level_problem)
				.setItems(typeNames(typeList), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						firstType = typeList.get(which);
						firstTextView.setText(firstType.getProblemTypeName());
						// The old second choice belonged to the previous first type's children, so
						// it is cleared.
						secondType = null;
						secondTextView.setText("");
					}
				}).show();
	}

	@OnClick(R.id.second_level_linearlayout)
	public void secondLevelClick(View v) {
		// The child list comes from firstType, so a first-level choice must exist before this
		// dialog can open.
		if (firstType == null) {
			showMessage("请先选择问题类型", this);
			return;
		}
		new AlertDialog.Builder(this).setTitle(R.string.second_level_problem)
				.setItems(typeNames(firstType.getChilds()), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						secondType = firstType.getChilds().get(which);
						secondTextView.setText(secondType.getProblemTypeName());
					}
				}).show();
	}

	/**
	 * Each photo gets a new random name in FILE_STORE_BASE_PATH. mkdirs changes nothing if the
	 * folder already exists, and its result is ignored.
	 */
	private File newPhotoFile() {
		File dir = new File(Constants.FILE_STORE_BASE_PATH);
		dir.mkdirs();
		return new File(dir, UUID.randomUUID().toString() + ".jpg");
	}

	private void selectPicture() {
		// The file is named before the picker opens so its Uri can be handed to the camera. It is
		// used only if the camera path is taken.
		cameraFile = newPhotoFile();
		new SelectPicPopupWindow(this, Uri.fromFile(cameraFile)).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed pick adds nothing.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == SelectPicPopupWindow.REQUEST_CODE_PHOTO) {
			addPhoto(cameraFile);
		} else if (requestCode == SelectPicPopupWindow.REQUEST_CODE_PIC && data != null && data.getData() != null) {
			File file = newPhotoFile();
			try {
				copy(getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
				addPhoto(file);
			} catch (IOException e) {
				showMessage("图片读取失败", this);
			}
		}
	}

	/** a photo goes before the add button; with 4 photos the add button leaves */
	private void addPhoto(File file) {
		Photo photo = new Photo();
		photo.setPhotoPath(file.getAbsolutePath());
		// Inserts at size minus one, just before the add button, which stays last. Example: [btn]
		// becomes [p1, btn], then [p1, p2, btn].
		photoList.add(photoList.size() - 1, photo);
		if (photoList.size() > MAX_PHOTOS) {
			photoList.remove(addPhotoBtn);
		}
		photoAdapter.notifyDataSetChanged();
	}

	/**
	 * Appends the add button at the end without refreshing the adapter. Nothing checks whether the
	 * button is already in the list.
	 */
	public void putAddPhotoBtn() {
		photoList.add(addPhotoBtn);
	}

	/**
	 * Copies until read returns less than 1 (end of stream is -1). Closes both streams in every
	 * case, so callers must not reuse them.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	@OnClick(R.id.submit_button)
	public void submitClick(View v) {
		// A follow-up needs no type. A new question needs at least the first-level type.
		if (replyProblem == null && firstType == null) {
			showMessage("请选择问题类型", this);
		} else if (TextUtils.isEmpty(accountEditText.getText().toString().trim())) {
			showMessage("请输入Uber账号", this);
		} else if (TextUtils.isEmpty(contentEditText.getText().toString().trim())) {
			showMessage("请输入问题描述", this);
		} else {
			closeInputKeyboard(v);
			// Uploads a copy of photoList without the add button, so changes to photoList during
			// the upload do not shift the indexes that uploadPhoto walks.
			List<Photo> photos = new ArrayList<Photo>(photoList);
			photos.remove(addPhotoBtn);
			uploadPhoto(photos, 0, new ArrayList<String>());
		}
	}

	/**
	 * Writes only when the photo has a state view attached; otherwise it does nothing.
	 */
	private void setUploadState(Photo photo, String state) {
		TextView stateView = photo.getUploadStateTextView();
		if (stateView != null) {
			stateView.setVisibility(View.VISIBLE);
			stateView.setText(state);
		}
	}

	/** uploads the photos one after another, then saves the problem with their URLs */
	private void uploadPhoto(final List<Photo> photos, final int index, final List<String> urls) {
		// Stop case: after the last photo, or at once when there are no photos, the problem is
		// saved with the URLs collected so far.
		if (index >= photos.size()) {
			saveProblem(urls);
			return;
		}
		final Photo photo = photos.get(index);
		File file = new File(photo.getPhotoPath());
		// The whole file is read into memory because the AVFile is built from a byte array.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			copy(new FileInputStream(file), bytes);
		} catch (IOException e) {
			setUploadState(photo, "上传失败");
			showMessage("图片读取失败", this);
			return;
		}
		setUploadState(photo, "上传中...");
		final AVFile avFile = new AVFile(file.getName(), bytes.toByteArray());
		avFile.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					setUploadState(photo, "上传成功");
					urls.add(avFile.getUrl());
					// The next upload starts from this save callback, so uploads run strictly one
					// after another and urls keeps the photo order. Example: with two photos,
					// index 0 succeeds and calls index 1, whose success calls index 2, which saves
					// the problem.
					uploadPhoto(photos, index + 1, urls);
				} else {
					// A failure ends the chain: later photos are not sent and no problem is saved.
					// Submitting again starts over from photo 0 with a new URL list.
					setUploadState(photo, "上传失败");
					showMessage(e.getMessage(), QuestionAddActivity.this);
				}
			}
		});
	}

	private void saveProblem(List<String> urls) {
		AVObject problem = new AVObject("Problem");
		problem.put("username", AVUser.getCurrentUser().getUsername());
		problem.put("uberCard", accountEditText.getText().toString().trim());
		problem.put("content", contentEditText.getText().toString().trim());
		if (replyProblem == null) {
			// Stores the deepest type chosen: the second-level one if picked, otherwise the first.
			problem.put("problemType", (secondType != null ? secondType : firstType).getObjectId());
		} else {
			// Links to the root question: the reply's own problemObjectId when it has one,
			// otherwise its objectId. So replying to a reply still points at the first question.
			problem.put("problemObjectId", TextUtils.isEmpty(replyProblem.getProblemObjectId())
					? replyProblem.getObjectId() : replyProblem.getProblemObjectId());
		}
		problem.put("photos", urls);
		problem.put("operaterTime", new Date());
		problem.saveInBackground(new SaveCallback() {
			@Override
			public void done(AVException e) {
				if (e == null) {
					showMessage("问题提交成功", QuestionAddActivity.this);
					// The screen closes only after the backend confirms the save; on failure it
					// stays open with the user's input.
					finish();
				} else {
					showMessage(e.getMessage(), QuestionAddActivity.this);
				}
			}
		});
	}
}
