/*
 * Base for activities with a side menu. It attaches a MenuDrawer using the position and drag mode
 * the subclass supplies, and shows the menu_list layout inside it. The list starts with one local
 * Category header. Rows for the backend's HomeSet records are appended when the background query
 * returns. Clicks on non-header rows go to the subclass's onMenuItemClicked with the row position
 * and the record.
 */
package com.uber.driver.cs.activity.slidemenu;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.FindCallback;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.BaseActivity;
import com.uber.driver.cs.model.HomeSet;
import com.uber.driver.cs.util.Constants;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * The drawer and its menu: a Category row, then one row per HomeSet record of the backend.
 */
public abstract class BaseListSample extends BaseActivity {

	protected MenuDrawer mMenuDrawer;

	/**
	 * The menu list's rows, Category first, so an index here is the row's list position.
	 */
	protected List<HomeSet> homeSets = new ArrayList<HomeSet>();

	private MenuAdapter mAdapter;

	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		// The abstract getters are called here, so their implementations cannot depend on anything
		// the subclass's own onCreate sets up.
		mMenuDrawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, getDrawerPosition(), getDragMode());
		mMenuDrawer.setMenuView(R.layout.menu_list);

		// The header is added before the query starts, keeping it at position 0 ahead of every
		// HomeSet row.
		homeSets.add(new Category(getString(R.string.main_menu)));
		mAdapter = new MenuAdapter();
		ListView list = (ListView) findViewById(R.id.menu_list);
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HomeSet item = homeSets.get(position);
				// Headers are ignored. The position passed on counts the header, so the first
				// HomeSet record arrives as position 1.
				if (!(item instanceof Category)) {
					onMenuItemClicked(position, item);
				}
			}
		});

		// Rows are appended when the query returns. A failure is only logged, leaving just the
		// header in the menu.
		new AVQuery<AVObject>("HomeSet").findInBackground(new FindCallback<AVObject>() {
			@Override
			public void done(List<AVObject> objects, AVException e) {
				if (e != null) {
					Constants.log("BaseListSample", "code:" + e.getCode() + ", msg:" + e.getMessage());
					return;
				}
				for (AVObject obj : objects) {
					HomeSet homeSet = HomeSet.getInstanceFromJSON(obj.toJSONObject().toString());
					// Records that do not parse into a HomeSet are skipped.
					if (homeSet != null) {
						homeSets.add(homeSet);
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		});
	}

	protected abstract void onMenuItemClicked(int position, HomeSet item);

	protected abstract int getDragMode();

	protected abstract Position getDrawerPosition();

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return homeSets.size();
		}

		@Override
		public Object getItem(int position) {
			return homeSets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, header and item, so convertView always comes from a row with the
			// same layout, which getView relies on when reusing it.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return homeSets.get(position) instanceof Category ? 0 : 1;
		}

		@Override
		public boolean isEnabled(int position) {
			// Header rows cannot be selected or clicked.
			return !(homeSets.get(position) instanceof Category);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HomeSet item = homeSets.get(position);
			TextView v = (TextView) convertView;
			if (v == null) {
				v = (TextView) getLayoutInflater().inflate(item instanceof Category
						? R.layout.menu_row_category : R.layout.menu_row_item, parent, false);
			}
			// A header shows its own title; an item shows the HomeSet's name.
			v.setText(item instanceof Category ? ((Category) item).mTitle : item.getHomeName());
			return v;
		}
	}
}
