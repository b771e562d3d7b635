/*
 * Sends vote, comment, comment-like and share posts through NetworkUtil.requestTask. Each request
 * is an anonymous HttpCallBack that shows the progress dialog at start and builds the post in
 * onTaskRunning. It then parses the reply and reports to an OnCheckCallBack. The first three
 * requests judge success through Response, which may also toast messages, while the share request
 * parses its own reply. One dialog instance is shared by every request made through one UpdateApi,
 * and the context must be an Activity because the dialog helpers cast it.
 */
package com.android.zipingfang.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.zipingfang.app.constant.Config;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateApi {

	/**
	 * Used for the dialog, for each post and for Response's toasts. It is cast to Activity
	 * whenever the dialog is shown or dismissed, so another Context type throws at that point.
	 */
	private Context mContext;

	/**
	 * Created once in the constructor and shared by overlapping requests, so whichever request
	 * finishes first closes it for all of them.
	 */
	private ProgressDialog mProgressDialog;

	public UpdateApi(Context context) {
		super();
		mContext = context;
		initDialog();
	}

	private void initDialog() {

		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("加载中...");
	}

	private void showDialog() {
		// A dialog is not shown for a finishing Activity, and it is not shown twice.
		// The context must be an Activity or this cast throws; nothing is shown once the Activity
		// is finishing.
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null
				&& !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	/**
	 * Like showDialog, this does nothing when the Activity is finishing or the dialog is not
	 * showing, so repeated calls have no effect.
	 */
	private void dismissDialog() {
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null
				&& mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * 更新投票
	 * 投票
	 * 
	 * @param voteid
	 * @param voteOptions
	 */
	public void postVote(final OnCheckCallBack onUpdateVoteCallBack,
			final String voteid, final String voteOptions) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(
						mContext,
						PostValues.updateVoteValues(voteid, voteOptions),
						Config.HOST + Config.UPDATE_VOTE_URL, false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				// updateVote returns true only for code 1 with no errormessage, and it has already
				// toasted the outcome. onFailed receives the whole raw reply text.
				if (Response.updateVote(mContext, result)) {
					onUpdateVoteCallBack.onSuc();
				} else {
					onUpdateVoteCallBack.onFailed(result);
				}
				// Here the dialog closes after the callback, unlike the success paths of
				// postComment and postDing, which close it first.
				dismissDialog();
			}

			@Override
			public void onFailure(int requestCode, String result) {
				onUpdateVoteCallBack.onFailed(result);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});

	}

	/**
	 * 提交评论
	 * 评论
	 * 
	 * @param onUpdateCommentCallBack
	 */
	public void postComment(final OnCheckCallBack onUpdateCommentCallBack,
			final String aid, final String content) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext,
						PostValues.updatCom(mContext, aid, content), Config.HOST
								+ Config.UPDAT_COM, false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				dismissDialog();
				// getUpdateComment needs code 1 and an array under data, so a reply whose data is
				// an object counts as a failure here.
				if (Response.getUpdateComment(mContext, result)) {
					onUpdateCommentCallBack.onSuc();
				} else {
					onUpdateCommentCallBack.onFailed(result);
				}
			}

			@Override
			public void onFailure(int requestCode, String result) {
				dismissDialog();
				onUpdateCommentCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});

	}

	/**
	 * 顶评论
	 * 点赞
	 * 
	 * @param onDingCommentCallBack
	 */
	public void postDing(final OnCheckCallBack onDingCommentCallBack,
			final String id) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext,
						PostValues.dingCom(id),
						Config.HOST + Config.DING_COM, false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				dismissDialog();
				// getDingComment, by contrast, needs data to be an object rather than an array.
				if (Response.getDingComment(mContext, result)) {
					onDingCommentCallBack.onSuc();
				} else {
					onDingCommentCallBack.onFailed(result);
				}
			}

			@Override
			public void onFailure(int requestCode, String result) {
				onDingCommentCallBack.onFailed(result);
				dismissDialog();
			}

			@Override
			public void onCancelled() {
				dismissDialog();
			}
		});

	}

	/**
	 * 新浪微博
	 *
	 * @param onCheckCallBack
	 * @param accesstoken
	 * @param msg
     */
	public void postSinaShare(final OnCheckCallBack onCheckCallBack,
							  final String accesstoken, final String msg) {
		// This request shows no dialog, because onTaskStart and onCancelled are empty.
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext,
						PostValues.postSina(mContext,accesstoken, msg),
						"https://api.weibo.com/2/statuses/update.json",
						false);
			}

			@Override
			public void onSucessfull(int requestCode, String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Success needs an id other than "0". A missing id, an id of "0", or
					// unparseable text all reach onFailed with the raw reply.
					if (jsonObject.has("id") && !"0".equals(jsonObject.getString("id"))) {
						onCheckCallBack.onSuc();
					} else {
						onCheckCallBack.onFailed(result);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					onCheckCallBack.onFailed(result);
				}

			}

			@Override
			public void onFailure(int requestCode, String result) {
				onCheckCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
			}
		});

	}

	/**
	 * onFailed receives the raw reply text or failure message, not a parsed error.
	 * Exactly one of onSuc or onFailed runs per completed request; a cancel calls neither.
	 */
	public interface OnCheckCallBack {

		void onSuc();

		void onFailed(String error);

	}
}
