package com.android.zipingfang.app.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.android.zipingfang.app.constant.Config;
import com.android.zipingfang.app.entity.ComEntity;
import com.android.zipingfang.app.entity.NewsDetailEntity;
import com.android.zipingfang.app.entity.NewsEntity;
import com.android.zipingfang.app.entity.VoteEntity;

import java.util.ArrayList;

/**
 * 请求接口封装类
 * 功能描述：获取，包括新闻列表，评论列表，投票等
 * 
 */
public class GetApi {
	/**
	 * The context is cast to Activity for the dialog checks, so it must be an Activity or
	 * showDialog and dismissDialog throw ClassCastException.
	 */
	private Context mContext;
	private ProgressDialog mProgressDialog;

	/**
	 * The context must be an Activity, because the dialog helpers cast it to Activity; any other
	 * Context throws ClassCastException on the first show or dismiss.
	 */
	public GetApi(Context context) {
		mContext = context;
		initDialog();
	}

	/**
	 * The dialog is built once per GetApi and reused by every request made through this instance.
	 */
	private void initDialog() {
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setMessage("加载中...");
	}

	/**
	 * Skipped once the activity is finishing, since showing a dialog for a finished window fails.
	 */
	private void showDialog() {
		// Skips showing when the Activity is finishing, and skips a second show while a request
		// already displays it.
		if (!((Activity) mContext).isFinishing() && mProgressDialog != null
				&& !mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	private void dismissDialog() {
		// Only dismisses a dialog that is showing and whose Activity is still alive.
		if (!((Activity) mContext).isFinishing() && null != mProgressDialog
				&& mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	/**
	 * 新闻
	 * No dialog is shown for this request. page and titleId go into the post body, and isReadCache
	 * is passed straight to NetworkManager.post.
	 * 
	 * @param onGetNewsesCallBack
	 * @param page
	 * @param titleId
	 * @param isReadCache
	 */
	public void getIndexinfo(
			final OnGetNewsCallBack onGetNewsesCallBack,
			final int page,
			final String titleId, final boolean isReadCache) {
		// News and detail requests show no progress dialog; only the comment list does.
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				// The isReadCache flag is passed through to NetworkManager.post, which decides
				// whether cached data is used.
				return NetworkManager.post(mContext, PostValues.newsValues(page, titleId), Config.HOST + Config.INDEX_URL, isReadCache);
			}

			@Override
			public void onSucessfull(int requestCode,
					String result) {
				// Runs after HttpTask finds a 2xx status; the raw text is parsed here before the
				// caller sees it.
				// Whatever Response.getindexinfo returns, including null, is handed to the caller
				// unchecked.
				onGetNewsesCallBack.onSuc(Response.getindexinfo(mContext, result));
			}

			@Override
			public void onFailure(int requestCode,
					String result) {
				onGetNewsesCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
			}
		});
	}
	
	/**
	 * 新闻 详情
	 * Same pattern as getIndexinfo, with the article id as the only request value.
	 * @param onGetNewsDetailCallBack
	 * @param id
	 * @param isReadCache
	 */
	public void getArticlecontent(final OnGetNewsDetailCallBack onGetNewsDetailCallBack, final String id ,final boolean isReadCache) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext, PostValues.newsDetailValues(id), Config.HOST + Config.NEWS_DETAIL_URL, isReadCache);
			}

			@Override
			public void onSucessfull(int requestCode,
					String result) {
				onGetNewsDetailCallBack.onSuc(Response.getArticlecontent(mContext, result));
			}

			@Override
			public void onFailure(int requestCode,
					String result) {
				onGetNewsDetailCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
			}
		});
	}

	/**
	 * 投票结果
	 * The cache flag is always false here, so vote results never use the cache.
	 * 
	 * @param onGetVoteResultCallBack
	 * @param voteid
	 */
	public void getVote(final OnGetVoteResultCallBack onGetVoteResultCallBack, final String voteid) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				// Vote results are always passed false for the cache flag, so the latest counts
				// are requested.
				return NetworkManager.post(mContext, PostValues.getVoteValues(voteid), Config.HOST + Config.GET_VOTE_URL, false);
			}

			@Override
			public void onSucessfull(int requestCode,
					String result) {
				// The parsed list goes to the caller as returned, with no null or empty check.
				onGetVoteResultCallBack.onSuc(Response.getVoteResult(mContext, result));
			}

			@Override
			public void onFailure(int requestCode,
					String result) {
				onGetVoteResultCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
			}
		});
	}
	

	
	/**
	 * 评论列表
	 * This is the only request that shows the progress dialog, and it never reads from the cache.
	 * 
	 * @param onGetCommentCallBack
	 * @param aid
	 * @param page
	 */
	public void getComment(final OnGetCommentCallBack onGetCommentCallBack, final String aid,final int page) {
		NetworkUtil.requestTask(new HttpCallBack() {

			@Override
			public void onTaskStart() {
				// Shown when the task starts; every end state below dismisses it.
				showDialog();
			}

			@Override
			public HttpResult onTaskRunning(int requestCode) {
				return NetworkManager.post(mContext, PostValues.getComListValues(aid,page), Config.HOST + Config.GET_COM_LIST, false);
			}

			@Override
			public void onSucessfull(int requestCode,
					String result) {
				// Dismissed before the callback so the caller's handling does not run under the
				// dialog.
				dismissDialog();
				onGetCommentCallBack.onSuc(Response.getComment(mContext, result));
			}

			@Override
			public void onFailure(int requestCode,
					String result) {
				dismissDialog();
				onGetCommentCallBack.onFailed(result);
			}

			@Override
			public void onCancelled() {
				// Cancellation gives the caller no callback; it only clears the dialog.
				dismissDialog();
			}
		});
	}
	


	/**
	 * 新闻内容 回调
	 * 
	 * 
	 */
	public interface OnGetNewsCallBack {
		public void onSuc(NewsEntity e);

		public void onFailed(String msg);
	}
	
	/**
	 * 新闻详情 回调
	 * 
	 * 
	 */
	public interface OnGetNewsDetailCallBack {
		public void onSuc(NewsDetailEntity e);

		public void onFailed(String msg);
	}

	/**
	 * 投票结果回调
	 * 获取投票结果
	 * 
	 * 
	 */
	public interface OnGetVoteResultCallBack {
		public void onSuc(ArrayList<VoteEntity> voteEntities);

		public void onFailed(String msg);
	}
	
	/**
	 * 评论列表
	 * 获取评论
	 * 
	 * 
	 */
	public interface OnGetCommentCallBack {
		public void onSuc(ArrayList<ComEntity> e);

		public void onFailed(String msg);
	}

}
