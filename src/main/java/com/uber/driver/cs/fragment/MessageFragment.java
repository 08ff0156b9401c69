package com.uber.driver.cs.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.LoginActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.adapter.MessageListAdapter;
import com.uber.driver.cs.config.UrlAddress;
import com.uber.driver.cs.listener.XListListener;
import com.uber.driver.cs.model.Message;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息列表
 * 
 * 
 */
@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class MessageFragment extends BaseFragment {

	public static final String TAG = "MessageFragment";

	@ViewInject(R.id.message_list)
	private XListView messageList;
	@ViewInject(R.id.un_readmsg_total)
	private TextView unReadMsgTotal;

	private List<Message> dataList = new ArrayList<Message>();
	private MessageListAdapter adapter;
	
	private int pageNo = 1;
	private String[] userGroup = null;
	
	// Shared with MessageListAdapter and holds the IDs counted as unread, with key equal to value.
	// It is replaced per user in initData and saved through LoginCacheUtil after each change.
	public static ConcurrentHashMap<String,String> unreadSet ;
	
	private boolean hasNext = true;
	private LoginCacheUtil loginCacheUtil;
	
	/* 无消息时空布局*/
	private LinearLayout mNodataView;

	/** 封装了 下拉刷新 和上拉加载的回调接口 */
	private XListListener mListListener;

	private AVUser mUser;
	// Parses Date.toString-style text. Locale.US keeps English day and month names parsable on any
	// device locale.
	private SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy", Locale.US);
	private SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	// Format of the server's readTime. sendTime is parsed with sdf instead.
	private SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Unread IDs seen in loaded pages. It grows across pages and refreshes and shrinks only on
	// click.
	private Map<String, String> unreadSetNew = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.log(TAG, "onCreate()");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.log(TAG, "onCreateView()");

		View root = inflater.inflate(R.layout.fragment_message, container, false);
		// 使用XUtils的注解方式绑定控件（代码注入）
		ViewUtils.inject(this, root);
		// Must run before anything reads mUser or unreadSet.
		initData();
		// The group list is comma-separated, and an empty value gives one empty group.
		userGroup = LoginCacheUtil.getGroupAndTag(getActivity().getApplicationContext()).split(",");
		loginCacheUtil = new LoginCacheUtil(getActivity());

		adapter = new MessageListAdapter(getActivity(), 0, dataList);
		messageList.setAdapter(adapter);
		
		
		//初始化无数据提示界面
		mNodataView= (LinearLayout)inflater.inflate(R.layout.cv_no_data_tips, null);
		// 初始化 ListView 刷新和加载的 回调监听器
		mListListener = new XListListener(getActivity(), refresh, loadMore);
		messageList.setXListViewListener(mListListener);

		// The adapter doubles as recycler and scroll listener, and the scroll events set its idle
		// flag.
		messageList.setRecyclerListener(adapter);
		messageList.setOnScrollListener(adapter);
		messageList.setPullRefreshEnable(true);
		messageList.setPullLoadEnable(true);
		messageList.setOnItemClickListener(new OnItemClickListener() {


			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// 位置减一以跳过列表头
				String objectId=dataList.get(position-1).getObjectId();
				
				// Only an unread message is removed, persisted and subtracted from the shared
				// count. Opening a read one changes nothing here.
				if(MessageFragment.unreadSet.containsKey(objectId)){
					MessageFragment.unreadSet.remove(objectId);
					unreadSetNew.remove(objectId);
					loginCacheUtil.saveReadState(mUser.getUsername(), MessageFragment.unreadSet);
					//通知主菜单减少未读消息数量
					UserCenterFragment.msgNum--;
				}
				
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				// For example DEFAULT_URL + "msgdetail.html?v=3&msgid=" + id + "&username=" + name
				// + "&sessionToken=" + device token.
				String url = new StringBuilder(Constants.DEFAULT_URL)
				.append(UrlAddress.NEW_MSG_DETAIL).append(objectId)
				.append("&username=").append(AVUser.getCurrentUser().getUsername())
				.append("&sessionToken=").append(LoginCacheUtil.getDevicetoken(getActivity())).toString();
				intent.putExtra("url", url);
				startActivity(intent);
			}
		});
		
		AVAnalytics.onEvent(getActivity(), "msg-event");
		return root;
	}
	
	private void initData(){
		if(isCurrentUserAvailable()){
			mUser = AVUser.getCurrentUser();
			unreadSet =LoginCacheUtil.getReadState(mUser.getUsername(),getActivity());
			
		}else{
			Intent intent = new Intent(getActivity(),LoginActivity.class);
			if(getActivity().getIntent()!=null&&getActivity().getIntent().hasExtra("type")){
				intent.putExtra("type", getActivity().getIntent().getStringExtra("type"));
			}
			new LoginCacheUtil(getActivity()).saveAutoLogin(true,false);
			startActivity(intent);
			getActivity().finish();
		}
	}
	
	// Below 10, the count is rebuilt from the unread IDs actually loaded, so msgNum 3 with 2
	// loaded unread becomes 2. At 10 or more, the existing unreadSet and count stand.
	private void initNumShow(){
		/**
		 * 未读数少于10时以本次加载到的未读记录为准
		 */
		if(UserCenterFragment.msgNum <10){
			unreadSet.clear();
			unreadSet.putAll(unreadSetNew);
			UserCenterFragment.msgNum = unreadSet.size();
		}
		loginCacheUtil.saveReadState(mUser.getUsername(), unreadSet);
		if(UserCenterFragment.msgNum!=0){
			unReadMsgTotal.setText("你有"+UserCenterFragment.msgNum + "条未读消息哦");
			// Slides the banner down from one own height above into place over 500 ms.
			Animation mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0, TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, -1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
			mShowAction.setDuration(500);
			unReadMsgTotal.startAnimation(mShowAction);
			unReadMsgTotal.setVisibility(View.VISIBLE);
		}else {
			unReadMsgTotal.setVisibility(View.GONE);
		}
	}
	
	private void updateReadTime() {
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("user", mUser);
		try {
			AVCloud.callFunctionInBackground("mobile_updateUserReadTime", parameters, new FunctionCallback<Map<String, Object>>() {

				@Override
				public void done(Map<String, Object> result, AVException e) {
					 // A failed call or a status other than "1" is reported, as a toast, while the screen is shown.
					 if(getActivity() != null && (e != null || !result.get("status").toString().equals("1"))){
						 Toast.makeText(getActivity(), "清理请求失败", Toast.LENGTH_SHORT).show();
					 }
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isCurrentUserAvailable() {
		AVUser currentUser = AVUser.getCurrentUser();
		return currentUser != null;
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1, whose result replaces the list, as a pull-down refresh does.
		refresh.onRefresh();
		updateReadTime();
	}
	
	/** 下拉刷新接口 */
	XListListener.IRefresh refresh = new XListListener.IRefresh() {
		/**
		 * 下拉刷新的回调方法
		 */
		@Override
		public void onRefresh() {
			// Refresh restarts at page 1, whose result replaces the list.
			hasNext = true;
			pageNo = 1;
			loadDataList();
		}
	};

	/** 上拉加载刷新接口 */
	XListListener.ILoadMore loadMore = new XListListener.ILoadMore() {
		/**
		 * 上拉加载刷新的回调方法
		 */
		@Override
		public void onLoadMore() {
			// Once a short page has arrived, further pull-ups do nothing until a refresh.
			if (hasNext) {
				pageNo++;
				loadDataList();
			}
		}
	};
	

	/** 无数据提示只在列表为空时作为列表头出现一次，onItemClick 的 position-1 因此总指向所点的消息 */
	private void showNoData() {
		messageList.removeHeaderView(mNodataView);
		if (dataList.isEmpty()) {
			messageList.addHeaderView(mNodataView, null, false);
		}
	}

	public void loadDataList() {
		
		Map<String, Object> parameters = new HashMap<String, Object>();
		parameters.put("pageNo", pageNo);
		// Keep this in step with the < 10 check below, which treats a shorter page as the last
		// one.
		parameters.put("pageSize", 10);
		parameters.put("userGroup", Arrays.asList(userGroup));
		try {
			AVCloud.callFunctionInBackground("mobile_msg_getNewList_v1", parameters, new FunctionCallback<Map<String, Object>>() {

				@Override
				public void done(Map<String, Object> result, AVException e) {

					messageList.stopRefresh();
					messageList.setRefreshTime(new Date().toLocaleString());
					// 请求失败（如网络异常）时没有结果，列表保持不变
					if (e != null) {
						if (getActivity() != null) {
							showMessage("网络异常");
						}
						return;
					}
					
					// Stays null if readTime is missing or unparsable.
					Date date = null;
					try {
						date=sd.parse(result.get("readTime").toString());
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
					// 解析
					List<Map<String, Object>> list = (List<Map<String, Object>>) result.get("list");

					if (null != list) {
						if (pageNo == 1) {
							dataList.clear();
						}
						
						// For example, 7 rows ends paging, while exactly 10 rows allows another
						// request, which may come back empty.
						if (list.size() < 10) {
							hasNext = false;
							messageList.setPullLoadEnable(false);
						}else {
							messageList.setPullLoadEnable(true);
						}
						
						for (Map<String, Object> mapobj : list) {
							Message msg = new Message();
							msg.setIsTop(String.valueOf(mapobj.get("topNews")));
							msg.setTitle(String.valueOf(mapobj.get("title")));
							msg.setObjectId(String.valueOf(mapobj.get("objectId")));
							
							try {
								// A sendTime that fails to parse, or a null read time, ends this
								// block. The message then gets no send text and is not newly
								// marked unread.
								Date d=sdf.parse(String.valueOf(mapobj.get("sendTime")));
								msg.setSendTime("发送于"+sdf1.format(d));
								
								// 晚于上次阅读时间的消息记为未读
								if(d.getTime()>date.getTime()){
									unreadSet.put(msg.getObjectId(),msg.getObjectId());
								}
								
							} catch (Exception e2) {}
							
							// This includes IDs already unread from the cache, not only ones newer
							// than readTime.
							if(unreadSet.containsKey(msg.getObjectId())){
								unreadSetNew.put(msg.getObjectId(),msg.getObjectId());
							}
							dataList.add(msg);
						}
						
						// Runs after the whole page is merged, so the count sees every new unread
						// ID.
						initNumShow();
						
						adapter.notifyDataSetChanged();
						showNoData();
						//更新已读时间
						updateReadTime();
					}else {
						showNoData();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
}
