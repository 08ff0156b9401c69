package com.uber.driver.cs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;

public class BaseFragment extends Fragment {
	/**
	 * Built in onCreate from the host activity, so subclasses can use it only after super.onCreate
	 * has run.
	 */
	BitmapUtils bitmapUtils;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getView();
		// 初始化 Bitmap 配置类
		bitmapUtils = new BitmapUtils(getActivity().getBaseContext());
	}
	
	/**
	 * 标题栏左边按钮事件：关闭键盘并返回上一页
	 * @param view 当前 Fragment 的 View
	 */
	public void clickLeftButton(View view) {
		//关闭输入键盘
		closeInputKeyboard(view);
		// The keyboard is closed first, while the view still has a window token.
		getFragmentManager().popBackStack();
	}

	/**
	 * 默认 标题栏右边 事件为空
	 * @param view 当前 Fragment 的 View
	 */
	public void clickRightButton(View view) {
	}
	
	/**
	 * 添加 fragment 并且填充内容
	 * @param fragment 需要填充内容的 Fragment
	 * @param ftag fragment 加载完成之后的标签号
	 */
	public void addFragment(Fragment fragment, String ftag) {}
	
	/**
	 * 关闭输入键盘
	 * @param view
	 */
	public void closeInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null view throws inside the try and is only logged, and the keyboard then stays open.
		if(imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 打开输入键盘
	 */
	public void openInputKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
		    // This toggles, so a keyboard that is already showing is hidden instead.
		    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (NullPointerException e) {
		    e.printStackTrace();
		}
	}
	
	/**
	 * 替换 fragment 内容
	 * @param fragment 需要填充内容的 Fragment
	 * @param ftag fragment 加载完成之后的标签号
	 */
	public void replaceFragmentContent(Fragment fragment, String ftag) {
		
	}
	
	/**
	 * Quick methods for showing message
	 * @param message
	 */
	public void showMessage(String message) {
		Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Get resource id form id string
	 */
	public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        try {
            // getIdentifier returns 0 when no resource matches. -1 here only means the lookup
            // threw.
            return getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }
}
