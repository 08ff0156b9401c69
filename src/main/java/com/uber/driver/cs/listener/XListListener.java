/*
 * Adapts XListView's refresh and load-more callbacks to two separate single-method interfaces, so
 * a caller can supply either, both or neither; a null handler turns the matching event into a
 * no-op.
 */
package com.uber.driver.cs.listener;

import android.app.Activity;

import com.uber.driver.cs.view.XListView;

public class XListListener implements XListView.IXListViewListener {
	Activity act;
	IRefresh refresh;
	ILoadMore loadMore;

	public XListListener(Activity act, IRefresh refresh, ILoadMore loadMore) {
		super();
		this.act = act;
		this.refresh = refresh;
		this.loadMore = loadMore;
	}

	@Override
	public void onRefresh() {
		if (refresh != null) {
			refresh.onRefresh();
		}
	}

	@Override
	public void onLoadMore() {
		if (loadMore != null) {
			loadMore.onLoadMore();
		}
	}

	public interface IRefresh {
		public void onRefresh();
	}

	public interface ILoadMore {
		public void onLoadMore();
	}
}
