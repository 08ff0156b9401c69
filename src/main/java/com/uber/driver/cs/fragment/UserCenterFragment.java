/*
 * User centre screen. On view creation it injects the layout's views and queries all Advertising
 * records, handing them to the banner view already inflated in the container. On every resume it
 * counts the current user's unread message ids saved by LoginCacheUtil and shows that count. The
 * message button opens MessageActivity.
 */
package com.uber.driver.cs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.MessageActivity;
import com.uber.driver.cs.model.Advertising;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.view.MyAdvertising;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心：广告轮播和未读消息数
 */
public class UserCenterFragment extends BaseFragment {

	public static final String TAG = "UserCenterFragment";

	/**
	 * 未读消息数，MessageFragment 也会读写
	 */
	public static int msgNum;

	@ViewInject(R.id.first_advertising_container)
	FrameLayout advertisingContainer;
	@ViewInject(R.id.unReadMsgTotalTextView)
	TextView unReadMsgTotalTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.user_center, container, false);
		ViewUtils.inject(this, root);
		loadAdvertising();
		return root;
	}

	private void loadAdvertising() {
		new AVQuery<AVObject>("Advertising").findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> objects, AVException e) {
				if (e != null) {
					Constants.log(TAG, "code:" + e.getCode() + ", msg:" + e.getMessage());
					return;
				}
				// The query may finish after the fragment has left its activity. The fragment
				// manager and views are then unusable, so the result is dropped.
				if (!isAdded()) {
					return;
				}
				List<Advertising> list = new ArrayList<Advertising>();
				for (AVObject obj : objects) {
					Advertising adv = Advertising.getInstanceFromJSON(obj.toJSONObject().toString());
					if (adv != null) {
						list.add(adv);
					}
				}
				// An empty or unparsable result leaves the banner as it was.
				if (!list.isEmpty()) {
					// 广告栏是 cv_advertising 的根视图，即容器的第一个子视图
					((MyAdvertising) advertisingContainer.getChildAt(0)).dataChange(list,
							getFragmentManager(), true);
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Counts the ids saved under this username, so the number follows the logged-in user and
		// changes whenever another screen saves a different set.
		msgNum = LoginCacheUtil.getReadState(AVUser.getCurrentUser().getUsername(), getActivity()).size();
		unReadMsgTotalTextView.setText(String.valueOf(msgNum));
	}

	@OnClick(R.id.unReadMsgButton)
	public void unReadMsgClick(View v) {
		startActivity(new Intent(getActivity(), MessageActivity.class));
	}
}
