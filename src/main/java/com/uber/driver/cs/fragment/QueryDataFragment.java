/*
 * Shows the signed-in user's name, phone, acceptance rate, completion rate, rating and a hint
 * text. onCreateView fills the name and phone at once from AVUser, then starts two background
 * requests. getTips fetches one fixed "MyHint" record and shows its "afterContent" text.
 * getCloudData shows the progress dialog, calls a cloud function with the user's object id, phone
 * and a salt, turns the result into a Comment and hands it to initView, then dismisses the dialog.
 * The two callbacks update separate views, so their order does not matter.
 */
package com.uber.driver.cs.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.GetCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.cs.R;
import com.uber.driver.cs.model.Comment;
import com.uber.driver.cs.util.Constants;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class QueryDataFragment extends BaseFragment {
    public static final String TAG = "QueryDataFragment";

    @ViewInject(R.id.user_name_textview)
    TextView userNameTextView;
    @ViewInject(R.id.phone_textview)
    TextView phoneTextView;
    @ViewInject(R.id.order_rate_textview)
    TextView orderRateTextView;
    @ViewInject(R.id.real_rate_textview)
    TextView realRateTextView;
    @ViewInject(R.id.score_textview)
    TextView scoreTextView;
    @ViewInject(R.id.tips_textview)
    TextView tipsTextView;

    /**
     * Built once in onCreate so it exists before getCloudData shows it. Every outcome of the cloud
     * callback dismisses it.
     */
    ParsecProgressDialog dialog;
    AVUser user;


    /**
     * Null until the cloud call succeeds with a result. initView reads it and is only called after
     * it is set.
     */
    Comment mComment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        user = AVUser.getCurrentUser();
        dialog = new ParsecProgressDialog(getActivity());
        // Touching outside closes the dialog, but the request keeps running and its callback still
        // fills the views.
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View root = inflater.inflate(R.layout.fragment_comment, container, false);
        ViewUtils.inject(this, root);

        String name = user.getUsername();
        // An empty username shows the mobile number in the name field instead.
        if (TextUtils.isEmpty(name)) name = user.getMobilePhoneNumber();
        userNameTextView.setText(name);
        phoneTextView.setText(user.getMobilePhoneNumber());

        // getTips and getCloudData both run in the background; their callbacks may arrive in
        // either order.
        getTips();

        // 显示进度条
        getCloudData();

        return root;
    }

    private void initView() {
        // Server values replace the header only when non-empty. Otherwise the AVUser values set in
        // onCreateView stay.
        if (!TextUtils.isEmpty(mComment.getPhone())) {
            phoneTextView.setText(mComment.getPhone());
        }
        if (!TextUtils.isEmpty(mComment.getUsername())) {
            userNameTextView.setText(mComment.getUsername());
        }

        DecimalFormat numFormat = new DecimalFormat();

        // The percent pattern multiplies by 100, so 0.953 shows as "95.30%".
        numFormat.applyPattern("0.00%");
        orderRateTextView.setText(numFormat.format(mComment.getAcceptRate()));
        realRateTextView.setText(numFormat.format(mComment.getCompleteRate()));

        // The same formatter is reused with a literal suffix, so a rating of 4.86 shows as "4.9分".
        numFormat.applyPattern("0.0分");

        scoreTextView.setText(numFormat.format(mComment.getRating()));
    }

    public void getTips() {
        AVQuery<AVObject> query = new AVQuery<AVObject>("MyHint");
        // With CACHE_THEN_NETWORK, done can run twice, once for the cached copy and once for the
        // network copy. The handler only sets view state, so a second run is harmless.
        query.setCachePolicy(AVQuery.CachePolicy.CACHE_THEN_NETWORK);
        query.getInBackground("55f78ce860b27e6c932529f3", new GetCallback<AVObject>() {
            public void done(AVObject post, AVException e) {
                if (e == null) {
                    // The label is shown on any success. If "afterContent" is empty, it keeps the
                    // text it already had.
                    tipsTextView.setVisibility(View.VISIBLE);
                    String tips = (String) post.get("afterContent");
                    if (!TextUtils.isEmpty(tips)) {
                        tipsTextView.setText(tips);
                    }
                } else {
                    tipsTextView.setVisibility(View.INVISIBLE);
                }
            }
        });


    }

    public void getCloudData() {
        // Shown before the request starts, and every branch of done reaches dismiss.
        dialog.show();
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("objectId", user.getObjectId());
        parameters.put("phone", user.getMobilePhoneNumber());
        parameters.put("salt", Constants.SALT);
        AVCloud.callFunctionInBackground("queryUberDataForClient", parameters, new FunctionCallback<HashMap<String, String>>() {
            @Override
            public void done(HashMap<String, String> result, AVException e) {
                if (e == null) {
                    // A success with a null result leaves the views unchanged apart from closing
                    // the dialog.
                    if (result != null) {
                        // The result map is rebuilt as JSON text because
                        // Comment.getInstanceFromJSON parses a string.
                        JSONObject json = new JSONObject(result);

                        mComment = Comment.getInstanceFromJSON(json.toString());
                        // When parsing yields null, a placeholder is used, carrying the user's own
                        // phone and username so the header still shows them.
                        if (mComment == null) {
                            mComment = Comment.getNullInstance();
                            mComment.setPhone(user.getMobilePhoneNumber());
                            mComment.setUsername(user.getUsername());
                        }
                        initView();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
    }
}
