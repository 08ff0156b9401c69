package com.uber.driver.cs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AbsListView.RecyclerListener;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.uber.driver.cs.R;
import com.uber.driver.cs.fragment.MessageFragment;
import com.uber.driver.cs.model.Message;
import com.uber.driver.cs.view.XListView.OnXScrollListener;

import java.util.List;

/**
 * Inflating rows without a parent ignores the root layout params, which this suppression covers.
 */
@SuppressLint("InflateParams")
public class MessageListAdapter extends ArrayAdapter<Message> implements
		RecyclerListener, OnXScrollListener {

	/**
	 * Written by onScrollStateChanged: true once a scroll or fling comes to rest and false while
	 * the list moves. It stays false until the first idle state arrives.
	 */
	boolean idle;

	public MessageListAdapter(Context context, int resource, List<Message> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Message obj = getItem(position);
		ViewHolder holder;
		// Rows are recycled. A row is inflated only when no convertView is offered, and the
		// ViewHolder tag avoids repeating findViewById on reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.list_item_message, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.sendTime = (TextView) convertView.findViewById(R.id.msg_sendTime);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only "0" counts as unpinned. Any other value, including "null" from a missing topNews
		// field, takes the pinned branch.
		if (obj.getIsTop().equals("0")){
			
			// IDs in MessageFragment.unreadSet are shown as unread with a red bullet. "• " is two
			// chars, and only the bullet at 0..1 is coloured.
			if(MessageFragment.unreadSet.containsKey(obj.getObjectId())){
				
				SpannableStringBuilder builder = new SpannableStringBuilder("• "+obj.getTitle());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(builder);
			}else{
				holder.title.setText(obj.getTitle());
			}
			
			
		}else {
			
			if(MessageFragment.unreadSet.containsKey(obj.getObjectId())){
				// The span covers the whole five-char prefix: the bullet plus the four chars of
				// 【置顶】.
				SpannableStringBuilder builder = new SpannableStringBuilder("•【置顶】"+obj.getTitle());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(builder);
			}else {
				SpannableStringBuilder builder = new SpannableStringBuilder("【置顶】"+obj.getTitle());
				ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
				builder.setSpan(redSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.title.setText(builder);
			}
			
		}
		holder.sendTime.setText(obj.getSendTime());
		
		return convertView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		/**
		 * 根据listView的滑动状态记录是否空闲
		 *
		 *
		 * SCROLL_STATE_IDLE - 表示完成了滑动。
		 *
		 * SCROLL_STATE_TOUCH_SCROLL - 表示正在滑动。
		 *
		 * SCROLL_STATE_FLING - 表示视图被甩了之后做最后的滑动
		 *
		 **/
		switch (scrollState) {
		// 完成了滑动
			case OnScrollListener.SCROLL_STATE_IDLE:
				idle = true;
				break;
		
			// 触摸滑动
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				idle = false;
				break;
		
			// 甩动后的惯性滑动
			case OnScrollListener.SCROLL_STATE_FLING:
				idle = false;
				break;
		
			default:
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onMovedToScrapHeap(View view) {
	}

	@Override
	public void onXScrolling(View view) {

	}

	static class ViewHolder {
		TextView title;
		TextView sendTime;
	}

}
