/*
 * Binds call-log entries to rows of the home dial list, recycling each row's child views through a
 * ViewHolder kept in the row's tag. getView sets the call-type icon, name colour and text, date
 * and caller location for each row. It shows the bottom button layout only for the one row whose
 * position matches currentShowBottomPosition. Clicks on the left area, the call button and the
 * bottom buttons, and long clicks on the left area, go to the ViewOnclickCallBack set through
 * setViewClickListener, with the row's bean and position; with no callback set they do nothing.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtenor.callhelper.GetLocationByNumber;
import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.CallLogBean;
import com.jalrito.contacts.service.ViewOnclickCallBack;

import java.util.List;

/**
 * 首页拨号适配器
 */
public class HomeDialAdapter extends BaseAdapter {

	/**
	 * Position of the one row whose bottom layout is shown; -1 means every row is collapsed.
	 */
	private int currentShowBottomPosition = -1;
	private LayoutInflater inflater;
	private List<CallLogBean> list;
	private ViewOnclickCallBack clickLitener;
	private Context ctx;
	public HomeDialAdapter(Context ctx, List<CallLogBean> list) {
		this.ctx = ctx;
		this.list = list;
		this.inflater = LayoutInflater.from(ctx);
	}

	/** The expanded row's own position again collapses it. */
	public void setCurrentShowBottomPosition(int clickPos) {
		// Example: with row 3 open, passing 3 yields -1 and passing 5 moves the expansion to row
		// 5; the list only reflects this once getView runs again for those rows.
		this.currentShowBottomPosition = clickPos == currentShowBottomPosition ? -1 : clickPos;
	}

	public void setViewClickListener(ViewOnclickCallBack clickLitener) {
		this.clickLitener = clickLitener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled row already carries its ViewHolder in its tag, so the findViewById lookups
		// run once per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.home_dial_calllog_list_item,
					null);
			holder = new ViewHolder();
			holder.leftView = convertView.findViewById(R.id.left_id);
			holder.phoneLocal = (TextView)convertView.findViewById(R.id.textView5);
			holder.call_type = (ImageView) convertView
					.findViewById(R.id.call_type);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.call_btn = convertView.findViewById(R.id.call_btn);
			holder.layoutBottom = (LinearLayout) convertView.findViewById(
					R.id.dial_item_list_bottom_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CallLogBean clb = list.get(position);
		switch (clb.getType()) {
		case CallLog.Calls.INCOMING_TYPE:
			// 来电
			holder.call_type.setBackgroundResource(R.drawable.yijie);
			break;

		case CallLog.Calls.OUTGOING_TYPE:
			// 去电
			holder.call_type.setBackgroundResource(R.drawable.yibo);
			break;
		case CallLog.Calls.MISSED_TYPE:
			// 未接
			holder.call_type.setBackgroundResource(R.drawable.weijie);
			break;
		}
		// Colour is set in both branches because a recycled row may still hold red from an earlier
		// missed call.
		if (clb.getType() == CallLog.Calls.MISSED_TYPE) {
			holder.name.setTextColor(Color.RED);
		} else {
			holder.name.setTextColor(Color.BLACK);
		}
		String name = clb.getName();
		try {
			// Only a name that parses as a negative integer, such as "-1", is replaced by the
			// fixed label; a non-numeric name throws and is shown unchanged, and a non-negative
			// number is kept too.
			int n = Integer.parseInt(name);
			if (n < 0) {
				name = "私人号码";
			}
		} catch (Exception e) {
		}
		// Shown as name(count): a bean with count 3 displays as name(3).
		holder.name.setText(name + "(" + clb.getCount() + ")");
		holder.time.setText(clb.getDate());
		// Listeners are set on every bind because a recycled view would otherwise keep closures
		// holding an earlier row's bean and position.
		addViewListener(holder.leftView, clb, position);
		// 底部布局
		if (currentShowBottomPosition == position) {
			holder.layoutBottom.setVisibility(View.VISIBLE);
			int count = holder.layoutBottom.getChildCount();
			if (count > 0) {
				// Each bottom child gets the same click listener; the callback receives the
				// clicked child view, so it can tell the buttons apart.
				for (int i = 0; i < count; i++) {
					View tempView = holder.layoutBottom.getChildAt(i);
					addViewListener(tempView, clb, position);
				}
			}
		} else {
			holder.layoutBottom.setVisibility(View.GONE);
		}
		
		String phoneLocal = clb.getPhoneLocal();
		if(phoneLocal != null){
			holder.phoneLocal.setText(phoneLocal);
		}else{
			// The looked-up location is stored on the bean through setPhoneLocal; a null lookup
			// result stores an empty string instead.
			phoneLocal = GetLocationByNumber.getCallerInfo(clb.getNumber(), ctx);
			if(phoneLocal != null){
				clb.setPhoneLocal(phoneLocal);
			}else{
				clb.setPhoneLocal("");
			}
		}
		holder.phoneLocal.setText(phoneLocal);
		addViewListener(holder.call_btn, clb, position);
		addViewOnLongClickListener(holder.leftView, clb, position);
		return convertView;
	}

	/**
	 * Forwards long clicks to the callback's onLongClicked with the bound bean and position.
	 */
	private void addViewOnLongClickListener(View view,
			final CallLogBean clb, final int position) {
		view.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if (clickLitener != null) {
					clickLitener.onLongClicked(arg0, clb, position);
				}
				// Returning true keeps the normal click from firing after a long click.
				return true;
			}
		});
	}

	/**
	 * clickLitener is read at click time, so a callback set after binding still receives clicks;
	 * the clicked view is passed along so one callback can serve the left area, the call button
	 * and the bottom buttons.
	 */
	private void addViewListener(View view, final CallLogBean clb,
			final int position) {
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (clickLitener != null) {
					clickLitener.clicked(view, clb, position);
				}
			}
		});
	}

	/**
	 * Caches a row's child views; stored as the row's tag in getView.
	 */
	private static class ViewHolder {
		ImageView call_type;
		TextView name;
		TextView time;
		TextView phoneLocal;
		View call_btn;
		View leftView;
		LinearLayout layoutBottom;
	}
}
