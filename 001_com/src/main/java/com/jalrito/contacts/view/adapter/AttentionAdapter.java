/*
 * Lists WeChat accounts with their award and time, and shows either a claim button or an
 * already-claimed marker for each row, depending on the item's status. A click on the claim button
 * calls WeiXinChekCode on a background thread with the user's uid and the item's compid. The reply
 * is posted back through a Handler made on the adapter's creating thread. showResult parses the
 * reply, marks the item claimed when state is 1 and redraws. setList stores the caller's list by
 * reference.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrito.contacts.R;
import com.jalrito.contacts.application.MyApplication;
import com.jalrito.contacts.bean.PromptJson;
import com.jalrito.contacts.service.WeiXinChekCode;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信公众号列表(行布局 attention_item)。点击"领取奖励"时由 WeiXinChekCode 向服务器确认已关注,
 * 成功(state 1)后该行显示为已领取。
 */
public class AttentionAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<PromptJson> list;
	/**
	 * Bound to the thread that creates the adapter, so the adapter must be created on the UI
	 * thread for posted results to touch views.
	 */
	private Handler handler = new Handler();

	public AttentionAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Does not notify, so the list view changes only after notifyDataSetChanged is called.
	 */
	public void setList(ArrayList<PromptJson> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Before setList, or with a null list, no rows are shown.
		return list == null ? 0 : list.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attention_item, null);
			holder = new Holder();
			holder.weixin = (TextView) convertView.findViewById(R.id.attention_tv_weixin);
			holder.award = (TextView) convertView.findViewById(R.id.attention_tv_award);
			holder.time = (TextView) convertView.findViewById(R.id.attention_tv_time);
			holder.go = convertView.findViewById(R.id.attention_tv_go);
			holder.endGo = convertView.findViewById(R.id.attention_tv_end_go);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final PromptJson item = list.get(position);
		holder.weixin.setText(item.weixin);
		holder.award.setText(context.getString(R.string.attention_award) + item.award);
		holder.time.setText(context.getString(R.string.attention_tiem) + item.time);
		// 已领取的不能再领
		if (item.status == 1) {
			holder.go.setVisibility(View.GONE);
			holder.endGo.setVisibility(View.VISIBLE);
		} else {
			holder.go.setVisibility(View.VISIBLE);
			holder.endGo.setVisibility(View.GONE);
		}
		// The listener is set on every bind, so a recycled row claims the item it now shows, not
		// the one it was built for.
		holder.go.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCode(item);
			}
		});
		return convertView;
	}

	/** 另一线程中请求领取, 结果回到界面线程 */
	private void checkCode(final PromptJson item) {
		// The uid is read on the calling thread before the request thread starts.
		final int uid = ((MyApplication) context.getApplicationContext()).getUserUid();
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String str = new WeiXinChekCode().checkCode(context, uid, item.compid);
				handler.post(new Runnable() {

					@Override
					public void run() {
						showResult(item, str);
					}
				});
			}
		}).start();
	}

	private void showResult(PromptJson item, String str) {
		if (str == null || str.equals("")) {// 访问网络超时
			Toast.makeText(context, "访问网络超时", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject json = new JSONObject(str);
			// Only state 1 marks the item claimed and rebinds the rows; in either case the
			// server's prompt is shown. A missing key or invalid JSON is logged, not shown.
			if (json.getInt("state") == 1) {
				item.status = 1;
				notifyDataSetChanged();
			}
			Toast.makeText(context, json.getString("prompt"), Toast.LENGTH_LONG).show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the row's views on its tag, so recycled rows skip findViewById.
	 */
	class Holder {
		TextView weixin;
		TextView award;
		TextView time;
		View go;
		View endGo;
	}
}
