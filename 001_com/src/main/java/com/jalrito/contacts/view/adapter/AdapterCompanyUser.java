/*
 * Feeds a list of company contacts to a ListView, one row per EnUser. Rows show the name and
 * position, plus a member badge for registered users. A phone number line appears only while the
 * showNum flag is on. Rows are recycled through a view holder stored as each view's tag.
 */
package com.jalrito.contacts.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrito.contacts.R;
import com.jalrito.contacts.bean.EnUser;

import java.util.ArrayList;
import java.util.List;

/***
 * adapter 单位联系人详情
 * 
 *
 */
public class AdapterCompanyUser extends BaseAdapter {

	private LayoutInflater inflater;
	private List<EnUser> companyUsers = new ArrayList<EnUser>();
	/**
	 * Changing it does not call notifyDataSetChanged, so it takes effect when the rows are next
	 * redrawn.
	 */
	private boolean showNum;

	public void setIsShowNum(boolean isShowNum){
		showNum = isShowNum;
	}
	
	/***
	 * 
	 * @param context
	 * @param companyUsers 传入数据
	 */
	public AdapterCompanyUser(Context context,
			List<EnUser> companyUsers) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Copies the given users into the adapter's own list.
		addAll(companyUsers);
	}

	public void addAll(List<EnUser> companyUsers) {
		// Replaces rather than appends; a null list leaves the adapter empty.
		this.companyUsers.clear();
		if (companyUsers != null) {
			for (EnUser enuser : companyUsers) {
				this.companyUsers.add(enuser);
			}
		}
		notifyDataSetChanged();
	}

	public void add(EnUser enuser) {
		this.companyUsers.add(enuser);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return companyUsers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return companyUsers.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row inflates the layout and caches its child views in a Holder; a recycled row
		// reuses the cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_company_user, null);
			holder = new Holder();
			holder.tvEnUserPosition = (TextView) convertView
					.findViewById(R.id.item_company_user_tv_position);
			holder.tvEnUserName = (TextView) convertView
					.findViewById(R.id.item_company_user_tv);
			holder.ivMember = (ImageView) convertView //会员
					.findViewById(R.id.item_department_img);
			 holder.tvEnUserPhoneNum = (TextView) convertView.findViewById(R.id.item_company_user_tv_phoneNum);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		EnUser enuser = companyUsers.get(position);
		holder.tvEnUserName.setText(enuser.getName());
		// Wraps the position in parentheses, for example "Manager" becomes "(Manager)".
		holder.tvEnUserPosition.setText("(" + enuser.getPosition() + ")");
		
		
		Integer is_register = enuser.getIs_register();
		// A null or 0 flag counts as not registered.
		if(is_register == null || is_register == 0 ){
			// INVISIBLE keeps the badge's space, so names stay aligned across rows.
			holder.ivMember.setVisibility(View.INVISIBLE);
		}else{
			holder.ivMember.setVisibility(View.VISIBLE);
		}
		holder.tvEnUserPhoneNum.setText(enuser.getPhone());
		// Visibility is set on every bind because recycled rows keep the state of whatever they
		// last showed.
		if(showNum){
			holder.tvEnUserPhoneNum.setVisibility(View.VISIBLE);
		}else{
			// GONE removes the line's space entirely when numbers are hidden.
			holder.tvEnUserPhoneNum.setVisibility(View.GONE);
		}
		return convertView;
	}

	class Holder {
		TextView tvEnUserName;
		TextView tvEnUserPosition;
		ImageView ivMember;
		TextView tvEnUserPhoneNum;
	}
}
