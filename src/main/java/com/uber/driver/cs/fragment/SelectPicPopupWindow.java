package com.uber.driver.cs.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.BaseActivity;
import com.uber.driver.cs.util.Constants;

import java.io.File;

public class SelectPicPopupWindow extends AlertDialog implements
        View.OnClickListener {

    public static final String TAG = "SelectPicPopupWindow";

    /**
     * The two codes let onActivityResult tell a camera result (1) from a gallery result (2).
     */
    public static final int REQUEST_CODE_PHOTO = 1;
    public static final int REQUEST_CODE_PIC = 2;

    private Button btn_take_photo, btn_pick_photo, btn_cancel;
    private LinearLayout layout;
    Fragment mFragment;

    Activity mActivity;
    /**
     * Where the camera is asked to write the photo. Only the Activity constructor sets it.
     */
    Uri imageURI;
    private Intent intent;

    int mPosition;

    /**
     * The fragment must already be attached, since its activity becomes the dialog's context.
     */
    public SelectPicPopupWindow(Fragment fragment) {
        super(fragment.getActivity());
        this.mFragment = fragment;
        mActivity = mFragment.getActivity();
    }

    public SelectPicPopupWindow(Activity activity, Uri uri) {
        super(activity);
        this.mActivity = activity;
        imageURI = uri;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alert_dialog);
        // Anchors the dialog to the bottom of the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.dialog_aniamtion);
        btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
        btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        // 添加按钮监听
        btn_cancel.setOnClickListener(this);
        btn_pick_photo.setOnClickListener(this);
        btn_take_photo.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pick_photo:
                try {
                    Intent intent = new Intent();

                    /* 开启Pictures画面Type设定为image */
                    intent.setType("image/*");

                    /* 使用Intent.ACTION_GET_CONTENT这个Action */
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    /* 取得相片后返回本画面 */
                    mActivity.startActivityForResult(intent, REQUEST_CODE_PIC);
                    // The dialog closes once the picker starts. If no app can handle the request,
                    // ActivityNotFoundException is caught and the dialog just closes.
                    dismiss();
                } catch (ActivityNotFoundException e) {

                    dismiss();
                }
                break;
            case R.id.btn_take_photo: {
                try {
                    // Without mounted external storage the camera is not started. The dialog stays
                    // open and a message explains why.
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        File files = new File(Constants.FILE_STORE_BASE_PATH);
                        // mkdirs also creates any missing parent directories. Its result is not
                        // checked before the camera starts.
                        if (!files.exists() && !files.isDirectory()) {
                            files.mkdirs();
                        }

                        Intent cameraintent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, imageURI);
                        cameraintent
                                .setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                        mActivity.startActivityForResult(cameraintent,
                                REQUEST_CODE_PHOTO);
                        dismiss();
                    } else {
                        showMessage("SD卡不可用,无法保存照片!");
                    }
                } catch (Exception e) {

                    // Any other failure is printed and the dialog closed, so the user is not left
                    // on the sheet.
                    e.printStackTrace();
                    dismiss();
                }
                break;
            }
            case R.id.btn_cancel: {
                dismiss();
                break;
            }
            default:
                break;

        }

    }

    public void showMessage(String msg) {
        TipsFragmentDialog tips = new TipsFragmentDialog();
        tips.setContent(msg);
        // The message text doubles as the fragment tag. The cast needs mActivity to be a
        // BaseActivity, or it throws ClassCastException.
        tips.show(((BaseActivity) mActivity).getSupportFragmentManager(), msg);
    }

    public interface ISelectPicture {
        public void onPictureSelected(Intent intent, boolean isPhoto);
    }

}
