/*
 * Builds the rows of a message conversation list from MessageBean items, each row inflated from
 * the layout ID its bean carries. getView shows a progress bar in place of the date while a
 * message is unsent, and marks MMS items with an image. It wires clicks and long clicks on the
 * text and the bubble layout to the SmsLayoutOnclickListener given through setLayoutClickListener.
 * The private helpers open an MMS in a browser or in MMSActivity, and offer a copy-or-delete
 * dialog that removes an SMS through the sms content provider or an MMS through SmsUtils.
 */
package com.jalrito.contacts.view.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.zipingfang.app.util.SystemUtil;
import com.baidu.android.common.logging.Log;
import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.MessageBean;
import com.jalrito.contacts.callbacks.SmsLayoutOnclickListener;
import com.jalrito.contacts.uitl.SmsUtils;
import com.jalrito.contacts.view.MMSActivity;

import java.util.List;

public class MessageBoxListAdapter extends BaseAdapter {
	protected static final String TAG = "MessageBoxListAdapter";
	private Context ctx;
	/**
	 * Dialog entries; index 0 copies the text and index 1 deletes, matching the which cases in
	 * showListDialog.
	 */
	private String[] newtan = new String[] { "复制文本内容", "删除" };
	private List<MessageBean> mbList;
	private LinearLayout layout_father;// 聊天列表的Layout
	private LinearLayout layout_child;// 背景图片的layout
	private ProgressBar pro;// 发送短信时候的Progress
	/**
	 * These view fields are overwritten on each getView, so they only ever refer to the most
	 * recently built row.
	 */
	private TextView tvText, tvDate;
	private SmsLayoutOnclickListener smsLayoutClickListener;
	private LayoutInflater vi;
	private String mthread;
	/**
	 * Holds the bean of the last bound row; listeners capture their own final copies instead of
	 * reading this field.
	 */
	private MessageBean mb;
	/**
	 * Request code passed to startActivityForResult when opening MMSActivity, so the host Activity
	 * can recognise that result.
	 */
	public static final int REQUESTCODE_MMS = 201;
	private int cursor;

	public MessageBoxListAdapter(Context context, List<MessageBean> coll,
			MessageBean sms) {
		ctx = context;
		vi = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mbList = coll;
	}

	/**
	 * 设置短信条目的点击与长按回调
	 * @param smsLayoutClickListener
	 */
	public void setLayoutClickListener(
			SmsLayoutOnclickListener smsLayoutClickListener) {
		this.smsLayoutClickListener = smsLayoutClickListener;
	}

	@Override
	public int getCount() {
		return mbList.size();
	}

	@Override
	public Object getItem(int position) {
		return mbList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new wrapper is inflated on every call, so a row never receives a recycled view built
		// from another bean's layout ID.
		mb = mbList.get(position);
		int itemLayout = mb.getLayoutID();
		layout_father = new LinearLayout(ctx);
		// attachToRoot true places the inflated item inside layout_father, which is why the
		// lookups below search the wrapper.
		vi.inflate(itemLayout, layout_father, true);
		layout_father.setBackgroundColor(Color.TRANSPARENT);// 透明背景

		layout_child = (LinearLayout) layout_father.findViewById(R.id.layout_bj); // 取得自定义的布局中的组件
		pro = (ProgressBar) layout_father.findViewById(R.id.list_say_me_progress);
		tvText = (TextView) layout_father.findViewById(R.id.messagedetail_row_text);
		tvText.setText(mb.getText());
		tvDate = (TextView) layout_father.findViewById(R.id.messagedetail_row_date);
		tvDate.setText(mb.getDate());
		// 未发送完成时显示进度条
		if (mb.getIssend()) {
			pro.setVisibility(View.GONE);
			tvDate.setVisibility(View.VISIBLE);
		} else {
			pro.setVisibility(View.VISIBLE);
			tvDate.setVisibility(View.GONE);
		}
		View v = layout_father.findViewById(R.id.messagedetail_row_image);// 彩信标识
		if(mb.isMMS){
			v.setVisibility(View.VISIBLE);
		}else{
			v.setVisibility(View.GONE);
		}
		// The bean and position are passed as final parameters because the mb field changes on the
		// next getView.
		addListener(tvText, tvDate, layout_child, mb, position);
		return layout_father;
	}

	/**
	 * Does nothing for a null bean or a plain SMS. Without a content type (ct_t) the ct_l address
	 * is opened in a browser, and a failure there only shows a toast. Otherwise MMSActivity starts
	 * with the sub, mid and position extras. The cast requires ctx to be an Activity, or a
	 * ClassCastException is thrown.
	 */
	private void showMMS(MessageBean mb, int position) {
		if(mb != null && mb.isMMS){
			if(mb.ct_t == null){// 无内容类型时用浏览器打开附件地址
				if(mb.ct_l != null){
					try{
						SystemUtil.choiceBrowserToVisitUrl(ctx, mb.ct_l);
					}catch(Exception e){
						Toast.makeText(ctx, "彩信附件无效", Toast.LENGTH_SHORT).show();
						e.printStackTrace();
					}
				}
			}else{
				String sub = mb.sub;
				int mid = mb.mid;
				Intent intent = new Intent(ctx, MMSActivity.class);
				intent.putExtra("sub", sub);
				intent.putExtra("mid", mid);
				intent.putExtra("position", position);
				((Activity)ctx).startActivityForResult(intent, REQUESTCODE_MMS);
			}
		}
	}

	/**
	 * The text and the bubble layout both forward clicks and long clicks to the same callback
	 * methods; nothing happens while no callback is set.
	 */
	public void addListener(TextView tvText, TextView tvDate,
			LinearLayout layout_bj, final MessageBean mb, final int position) {
		tvText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (smsLayoutClickListener != null) {
					smsLayoutClickListener.smsLayoutClick(mb, position);
					Log.i(TAG, "------>Text触发了OnClick方法");
				}
			}
		});

		tvText.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View arg0) {
				if (smsLayoutClickListener != null) {
					smsLayoutClickListener.smsLayoutOnLongClick(mb, position);
					Log.i(TAG, "------>Text触发了OnLongClick方法");
				}
				// Returning false leaves the long click unconsumed, so the click listener also
				// fires when the finger lifts and smsLayoutClick runs after smsLayoutOnLongClick.
				return false;
			}
		});
		layout_bj.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (smsLayoutClickListener != null) {
					smsLayoutClickListener.smsLayoutClick(mb, position);
					Log.i(TAG, "------>Layout触发了OnClick方法");
				}
			}
		});
		layout_bj.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (smsLayoutClickListener != null) {
					smsLayoutClickListener.smsLayoutOnLongClick(mb, position);
					Log.i(TAG, "------>Layout触发了OnLongClick方法");
				}
				return false;
			}
		});
	}

	/**
	 * which indexes into arg, so the cases assume arg lists copy first and delete second, as
	 * newtan does.
	 */
	private void showListDialog(String[] arg, final MessageBean sms, final String thread) {
		new AlertDialog.Builder(ctx).setTitle("信息选项").setItems(arg, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:// 复制文本内容
					// Uses android.text.ClipboardManager, whose setText takes a CharSequence.
					ClipboardManager cmb = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
					cmb.setText(sms.getText());
					break;
				case 1:
					// 删除短信
					if (!sms.isMMS) {
						Uri uri = Uri.parse("content://sms");
						Log.i(TAG, "短信id------>" + sms.getId());
						// Deletes the SMS provider row whose _id matches the bean's id.
						ctx.getContentResolver().delete(uri, "_id=" + sms.getId(), null);
					} else {
						int deletedRowNumber = SmsUtils.deleteMMSById(ctx, sms.mid);
						// The bean leaves mbList only when at least one MMS row was deleted and
						// the list still holds it; a return of 0 keeps the item and shows no
						// toast.
						if (deletedRowNumber > 0 && mbList != null && mbList.contains(sms)) {
							mbList.remove(sms);
							Toast.makeText(ctx, "删除成功!", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				default:
					break;
				}
			}
		}).show();
	}
}
