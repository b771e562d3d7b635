package com.android.zipingfang.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.zipingfang.app.constant.Config;

public class UpdateApi {

	private ProgressDialog mProgressDialog;
	private Context mContext;

	public UpdateApi(Context context) {
		super();
		this.mContext = context;
		initDialog();
	}

	private void initDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("加载中...");
	}

	private void showDialog() {
		// The context must be an Activity or this cast throws; nothing is shown once the Activity
		// is finishing.
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	private void dismissDialog() {
		// Skipping dismiss while finishing leaves closing the dialog to the window teardown.
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Exactly one of onSuc or onFailed runs per completed request; a cancel calls neither.
	 */
	public static interface OnCheckCallBack {
		
		public void onSuc();
		
		public void onFailed();
	}
	
	/**
	 * 投票
	 */
	public void postVote(final OnCheckCallBack onUpdateVoteCallBack, final String voteid,final String voteOptions) {
		NetworkUtil.requestTask(new HttpCallBack() {
			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext, PostValues.updateVoteValues(voteid, voteOptions), Config.HOST+Config.UPDATE_VOTE_URL, false);
			}

			@Override
			public void onSucessfull(int compintedCode, String result) {
				if(Response.updateVote(mContext, result)){
					onUpdateVoteCallBack.onSuc();
				}else{
					onUpdateVoteCallBack.onFailed();
				}
				dismissDialog();
			}

			@Override
			public void onFailure(int failedCode, String result) {
				onUpdateVoteCallBack.onFailed();
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				// Cancellation only closes the dialog, so the caller hears neither success nor
				// failure.
				dismissDialog();
			}

		});
	}
	
	/**
	 * 评论
	 */
	public void postComment(final OnCheckCallBack onUpdateCommentCallBack, final String aid, final String content) {
		NetworkUtil.requestTask(new HttpCallBack() {
			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext, PostValues.updatCom(mContext, aid, content), Config.HOST+Config.UPDAT_COM, false);
			}

			@Override
			public void onSucessfull(int compintedCode, String result) {
				dismissDialog();
				if(Response.getUpdateComment(mContext, result)){
					onUpdateCommentCallBack.onSuc();
				}else{
					onUpdateCommentCallBack.onFailed();
				}
			}

			@Override
			public void onFailure(int failedCode, String result) {
				dismissDialog();
				onUpdateCommentCallBack.onFailed();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}

		});
	}
	
	/**
	 * 点赞
	 */
	public void postDing(final OnCheckCallBack onDingCommentCallBack, final String id) {
		NetworkUtil.requestTask(new HttpCallBack() {
			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext, PostValues.dingCom(id), Config.HOST+Config.DING_COM, false);
			}

			@Override
			public void onSucessfull(int compintedCode, String result) {
				dismissDialog();
				if(Response.getDingComment(mContext, result)){
					onDingCommentCallBack.onSuc();
				}else{
					onDingCommentCallBack.onFailed();
				}
			}

			@Override
			public void onFailure(int failedCode, String result) {
				onDingCommentCallBack.onFailed();
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}

		});
	}
}
