/*
 * Drives phone sign-up in two steps that share one progress dialog. The code button first
 * validates the number and asks the phoneInGroup cloud function whether it belongs; a true result
 * chains into registerUser, whose success starts a 60-second MyCount that keeps the button
 * disabled. The submit button then sends the entered code through
 * AVUser.resetPasswordBySmsCodeInBackground. On success, showPasswordAndLogin shows that code as
 * the password, and its positive button logs in by phone, caches the credentials and leaves
 * through goLogin. The dialog is shown before each background call and dismissed on every result
 * path, and onDestroy cancels any running timer.
 */
package com.uber.driver.cs.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.avos.avoscloud.UpdatePasswordCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.fragment.AlertDialogFragment;
import com.uber.driver.cs.fragment.ParsecProgressDialog;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.util.TextUtility;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
    public static final String TAG = "RegisterActivity";

    @ViewInject(R.id.phone_edittext)
    EditText phoneEditText;

    @ViewInject(R.id.security_code_edittext)
    EditText securityCodeEdittext;

    @ViewInject(R.id.get_security_code_button)
    Button getSecurityCodeButton;

    @ViewInject(R.id.cancel_button)
    Button cancelButton;

    @ViewInject(R.id.submit_button)
    Button submitButton;

    /**
     * Created once in onCreate and reused by both flows, so the click handlers depend on onCreate
     * having run first.
     */
    ParsecProgressDialog progressDialog;
    /**
     * Stays null until the first successful registerUser, which is why onDestroy checks it before
     * cancelling.
     */
    MyCount myCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // Injection must follow setContentView because the @ViewInject fields are looked up in
        // that layout; before it they are null.
        ViewUtils.inject(this);
        progressDialog = new ParsecProgressDialog(this);
        // A touch outside the spinner will not close it, so it stays up until a callback dismisses
        // it.
        progressDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Returns true only when the phone field is non-empty and passes TextUtility.isMobilePhone. On
     * failure it shows exactly one message and returns false, so callers just stop.
     */
    private boolean verifyInput() {
        boolean result = false;
        if (TextUtils.isEmpty(phoneEditText.getText().toString())) {
            showMessage("请输入手机号", this);
        } else if (!TextUtility.isMobilePhone(phoneEditText.getText().toString())) {
            showMessage("请输入正确的手机号", this);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Adds the code check on top of verifyInput, and the phone check wins. For example, an empty
     * phone with an empty code shows only the phone prompt.
     */
    private boolean verifySubmitInput() {
        boolean result = false;
        if (verifyInput()) {
            if (TextUtils.isEmpty(securityCodeEdittext.getText().toString())) {
                showMessage("请输入验证码", this);
            } else {
                result = true;
            }
        }
        return result;
    }

    @OnClick(R.id.get_security_code_button)
    public void getSecurityBtnClick(View v) {
        if (verifyInput()) {
            // Final so the later callback uses the number that was verified here, not whatever the
            // field holds by then.
            final String phone = phoneEditText.getText().toString();
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("phone", phone);
            parameters.put("salt", Constants.SALT);
            // The dialog stays up through the chained registerUser call. It is dismissed on the
            // rejection and error paths below, or inside registerUser's callback.
            progressDialog.show();
            AVCloud.callFunctionInBackground("phoneInGroup", parameters, new FunctionCallback<Boolean>() {
                @Override
                public void done(Boolean result, AVException e) {
                    if (e == null) {
                        // Results that arrive after the activity started finishing are ignored.
                        if (RegisterActivity.this != null && !RegisterActivity.this.isFinishing()) {
                            if (result) {
                                // The user type 1 is passed unchanged to the registerUser cloud
                                // function.
                                registerUser(phone, 1);
                            } else {
                                progressDialog.dismiss();
                                String tipsStr = "你的电话："+phone+"， 不属于该应用！";
                                showMessage(tipsStr, RegisterActivity.this);
                            }
                        }
                    } else {
                        showMessage(e.getMessage(), RegisterActivity.this);
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }
    /**
     * 注册
     */
    private void registerUser(String phone, int userType) {

        // The registerUser cloud function gets the phone as username plus userType. Its Integer
        // result is not read; only whether an exception came back matters.
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("username", phone);
        parameters.put("userType", userType);
        AVCloud.callFunctionInBackground("registerUser", parameters, new FunctionCallback<Integer>() {
            @Override
            public void done(Integer integer, AVException e) {
                // Dismissed before branching so the spinner closes on both success and failure.
                progressDialog.dismiss();
                if (e == null) {
                    showMessage("验证码已发送，请收到后提交注册", RegisterActivity.this);
                    // 倒计时期间不能再次获取验证码
                    getSecurityCodeButton.setEnabled(false);
                    // 60 * 1000 ms with a 1000 ms interval gives roughly one onTick per second,
                    // starting near 60000 ms left. onFinish then re-enables the button.
                    myCount=new MyCount(60 * 1000, 1000);
                    myCount.start();
                } else {
                    // The button was never disabled on this path, so the user can retry right
                    // away.
                    Toast.makeText(getApplicationContext(), "注册失败，请重试", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
    @OnClick(R.id.submit_button)
    public void submitButtonClick(View v) {
        if (verifySubmitInput()) {
            progressDialog.show();
            // Read before the call and kept final so the callback logs in with the values that
            // were submitted.
            final String userName = phoneEditText.getText().toString();
            final String password = securityCodeEdittext.getText().toString();
            AVUser.resetPasswordBySmsCodeInBackground(password, password, new UpdatePasswordCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        showPasswordAndLogin(userName,password);
                    } else {
                        progressDialog.dismiss();
                        // Starts empty so the fallback below applies when JSON parsing fails.
                        String message = "";
                        try {
                            // If e.getMessage() is a JSON object, its "error" text is shown. A
                            // parse failure is only printed.
                            message = new JSONObject(e.getMessage()).optString("error");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                        // Falls back to the raw exception message when the "error" key is missing
                        // or empty.
                        if(TextUtils.isEmpty(message)){
                            message = e.getMessage();
                        }
                        showMessage(message, RegisterActivity.this);
                    }
                }
            });
        }
    }
    /**
     * Called only after the code was accepted. The same code is shown as the password and later
     * used for the phone login. Nothing happens until the user presses the dialog's login button.
     */
    private void showPasswordAndLogin(final String userName, final String password){
        progressDialog.dismiss();
        final AlertDialogFragment adf = AlertDialogFragment.newInstance("消息提示", "帐号验证成功，密码为：" + password + "，为了帐号安全请及时修改密码", "登录", "");
        adf.setCancelable(true);
        adf.positiveClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                AVUser.loginByMobilePhoneNumberInBackground(userName, password, new LogInCallback<AVUser>() {
                    @Override
                    public void done(AVUser avUser, AVException e) {
                        if (e == null) {
                            if(avUser != null){
                                // The auto-login flags are saved before the credentials. A failure
                                // while saving the credentials is only printed, so the flow still
                                // reaches goLogin and finish.
                                LoginCacheUtil loginCacheUtil = new LoginCacheUtil(getApplicationContext());
                                loginCacheUtil.saveAutoLogin(true, true);
                                try {
                                    loginCacheUtil.savePhoneAndPassword(userName,password,true);
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                closeInputKeyboard(getCurrentFocus());
                                goLogin(RegisterActivity.this.getApplicationContext());
                                // The logged-in user is made current before finish closes this
                                // screen.
                                AVUser.changeCurrentUser(avUser, true);
                                finish();
                            }else{
                                showMessage("登录失败，请重试", RegisterActivity.this);
                            }
                        } else {
                            // The server's own message is shown only for codes 210 and 211; every
                            // other code gets the generic retry text.
                            if (e.getCode() == 210 || e.getCode() == 211) {
                                showMessage(e.getMessage(), RegisterActivity.this);
                            } else {
                                showMessage("登录失败，请重试", RegisterActivity.this);
                            }
                        }
                    }
                });
            }
        };
        adf.negativeClick = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closes both dialogs without logging in, leaving the user on this screen.
                adf.dismiss();
                progressDialog.dismiss();
            }
        };
        // TAG doubles as the fragment tag.
        adf.show(getSupportFragmentManager(), TAG);
    }

    @OnClick(R.id.cancel_button)
    public void cancelButtonClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer holds this activity's button, so it is cancelled here to stop ticks after
        // destroy.
        if (myCount != null) {
            myCount.cancel();
        }
    }

    /**
     * Inner class so it can reach getSecurityCodeButton. It only changes that button's text and
     * enabled state.
     */
    class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getSecurityCodeButton.setText("获得验证码");
            getSecurityCodeButton.setEnabled(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45800 ms left shows 45.
            getSecurityCodeButton.setText("请等待" + millisUntilFinished / 1000 + "秒");
        }
    }
}
