/*
 * Hosts MessageFragment in message_framelayout, reusing the fragment the manager already holds
 * under the "MessageFragment" tag (as after recreation) or creating a new one.
 */
package com.uber.driver.cs.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.uber.driver.cs.R;
import com.uber.driver.cs.fragment.MessageFragment;

@SuppressLint("InflateParams")
public class MessageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		Fragment fragment = getSupportFragmentManager().findFragmentByTag(
				"MessageFragment");
		if (fragment == null) {
			fragment = new MessageFragment();
		}
		addFragment(fragment, "MessageFragment");
	}

	private void addFragment(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		// replace removes whatever is in the container first, so calling this again does not stack
		// copies.
		transaction.replace(R.id.message_framelayout, fragment, tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

}
