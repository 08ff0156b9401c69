package com.uber.driver.cs.fragment;

import android.support.v4.app.Fragment;

/**
 * Get instance of corresponding switch index
 *
 * 
 */
public class FragmentFactory {

	/**
	 * Index 1 returns null, so callers must handle that. Unlisted indices, including negatives,
	 * fall back to WebFunctionFragment.
	 */
	public static Fragment getInstanceByIndex(int index) {
		Fragment fragment = null;
		switch (index) {
			case 0:
				fragment = new WebFunctionFragment();
				break;
			
			case 1:
				break;
			case 2: //计价器
				fragment = new PremiumCalculatorFragment();
				break; 
				
			
			case 3: //消息
				fragment = new NewsFragment();
				break;
			case 8:
				//重置密码
				fragment = new ResetPasswordFragment();
				break;
				
			default :
				fragment = new WebFunctionFragment();
		}
		
		return fragment;
	}
	
	public void replaceFragmentContent(Fragment fragment, String ftag) {
		
	}
}
