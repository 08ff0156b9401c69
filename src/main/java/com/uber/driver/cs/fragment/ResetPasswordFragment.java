/*
 * Lets the signed-in user change their password. saveClick runs verifyInput first; only if every
 * check passes does it show the progress dialog and call the "updateCustomerPwd" cloud function
 * with the user's object id and the old and new passwords. On success it stores the phone and new
 * password through LoginCacheUtil and reports success. On failure it shows the server's error
 * message. All feedback goes through showMessage.
 */
package com.uber.driver.cs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.LoginCacheUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = "ResetPasswordFragment";

    /**
     * This field and the three edit texts below are filled by ViewUtils.inject in onCreateView.
     */
    @ViewInject(R.id.phone_textview)
    TextView phoneTextView;
    @ViewInject(R.id.old_pw_edittext)
    EditText oldPwEdittext;
    @ViewInject(R.id.new_pw_edittext)
    EditText newPwEdittext;
    @ViewInject(R.id.renew_pw_edittext)
    EditText reNewPwEdittext;

    /**
     * Read once in onCreate. Both the phone shown and the object id sent with the request come
     * from it.
     */
    AVUser user;
    ParsecProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreate()");
        user = AVUser.getCurrentUser();
        // Built once and reused for every save attempt.
        dialog = new ParsecProgressDialog(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constants.log(TAG, "onCreateView()");
        View root = inflater.inflate(R.layout.fragment_reset_password, container, false);
        ViewUtils.inject(this, root);

        phoneTextView.setText(user.getMobilePhoneNumber());

        final String usrM = "showmsg.htmlusername=" + AVUser.getCurrentUser().getMobilePhoneNumber();
        Constants.log(TAG, usrM);

        return root;
    }

    /**
     * xUtils binds this method to save_button during ViewUtils.inject, separately from the onClick
     * method below.
     */
    @OnClick(R.id.save_button)
    public void saveClick(View v) {
        if (verifyInput()) {
            dialog.show();
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("objectId", user.getObjectId());
            // Final so the callback stores exactly the value that was sent, even if the field is
            // edited while the request runs.
            final String newPwd = newPwEdittext.getText().toString();
            parameters.put("oldPwd", oldPwEdittext.getText().toString());
            parameters.put("newPwd", newPwd);
            AVCloud.callFunctionInBackground("updateCustomerPwd", parameters, new FunctionCallback<String>() {
                @Override
                public void done(String s, AVException e) {
                    // Dismissed before branching, so the dialog closes on both success and
                    // failure.
                    dialog.dismiss();
                    if (e == null) {
                        LoginCacheUtil util = new LoginCacheUtil(getActivity());
                        // A failure to cache the new credentials is only printed, and the success
                        // message is shown either way.
                        try {
                            util.savePhoneAndPassword(user.getMobilePhoneNumber(), newPwd, true);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        showMessage("密码修改成功");
                    } else {
                        showMessage(e.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Checks run in order and stop at the first failure, showing one message. Old password
     * "abc123" with new "abc12" fails the length check; new "abc123" typed twice fails the last
     * check, because it equals the old one.
     */
    private boolean verifyInput() {
        if (TextUtils.isEmpty(oldPwEdittext.getText().toString())) {
            showMessage("请输入原来的密码");
            return false;
        }
        String str = newPwEdittext.getText().toString();
        // Counts characters, spaces included, so any six characters pass.
        if (TextUtils.isEmpty(str) || str.length() < 6) {
            showMessage("新密码至少6位");
            return false;
        }

        String str2 = reNewPwEdittext.getText().toString();
        // An empty confirmation is rejected here even though the new password passed the length
        // check.
        if (TextUtils.isEmpty(str2) || !str.equals(str2)) {
            showMessage("两次输入新密码不相同");
            return false;
        }

        if (oldPwEdittext.getText().toString().equals(str)) {
            showMessage("旧密码不能和新密码相同");
            return false;
        }

        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Constants.log(TAG, "onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Constants.log(TAG, "onPause()");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }
}
