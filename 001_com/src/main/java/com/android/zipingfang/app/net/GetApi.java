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
 * 功能描述：获取，包括新闻列表，评论列表，投票等
 */
public class GetApi {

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
    private void initDialog(){
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage("加载中...");
    }

    private void showDialog(){
        // Skips showing when the Activity is finishing, and skips a second show while a request
        // already displays it.
        if(!((Activity)mContext).isFinishing() && mProgressDialog != null && !mProgressDialog.isShowing()){
            mProgressDialog.show();
        }
    }

    private void dismissDialog(){
        // Only dismisses a dialog that is showing and whose Activity is still alive.
        if(!((Activity)mContext).isFinishing()&& mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
    }

    public interface OnGetNewsCallBack {
        public void onSuc(NewsEntity news);

        void onFailed(String msg);
    }

    /**
     * No dialog is shown for this request. page and titleId go into the post body, and isReadCache
     * is passed straight to NetworkManager.post.
     */
    public void getIndexinfo(final OnGetNewsCallBack onGetNewsCallBack, final int page,final String titleId,final boolean isReadCache) {
        NetworkUtil.requestTask(new HttpCallBack() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public HttpResult onTaskRunning(int taskID) {
                return NetworkManager.post(mContext, PostValues.newsValues(page,titleId), Config.HOST
                        + Config.INDEX_URL,isReadCache);
            }

            @Override
            public void onSucessfull(int taskID, String response) {
                // Whatever Response.getindexinfo returns, including null, is handed to the caller
                // unchecked.
                onGetNewsCallBack.onSuc(Response.getindexinfo(mContext, response));
            }

            @Override
            public void onFailure(int taskID, String message) {
                onGetNewsCallBack.onFailed(message);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

  public interface OnGetNewsDetailCallBack {
      public void onSuc(NewsDetailEntity newsDetail);

      void onFailed(String msg);
  }

  /**
   * Same pattern as getIndexinfo, with the article id as the only request value.
   */
  public void getArticlecontent(final OnGetNewsDetailCallBack onGetNewsDetailCallBack,final String id,final boolean isReadCache) {
      NetworkUtil.requestTask(new HttpCallBack() {
          @Override
          public void onTaskStart() {

          }

          @Override
          public HttpResult onTaskRunning(int taskID) {
              return NetworkManager.post(mContext, PostValues.newsDetailValues(id), Config.HOST
                      + Config.NEWS_DETAIL_URL,isReadCache);
          }

          @Override
          public void onSucessfull(int taskID, String response) {
              onGetNewsDetailCallBack.onSuc( Response.getArticlecontent(mContext, response));
          }

          @Override
          public void onFailure(int taskID, String message) {
              onGetNewsDetailCallBack.onFailed(message);
          }

          @Override
          public void onCancelled() {

          }
      });
  }

    /**
     * 获取投票结果
     *
     */
  public interface OnGetVoteResultCallBack {
      void onSuc(ArrayList<VoteEntity> votes);
      void onFailed(String msg);
  }

    /**
     * The cache flag is always false here, so vote results never use the cache.
     */
    public void getVote(final OnGetVoteResultCallBack onGetVoteResultCallBack,final String voteid) {
        NetworkUtil.requestTask(new HttpCallBack() {
            @Override
            public void onTaskStart() {

            }

            @Override
            public HttpResult onTaskRunning(int taskID) {
                return NetworkManager.post(mContext, PostValues.getVoteValues(voteid), Config.HOST
                        + Config.GET_VOTE_URL,false);
            }

            @Override
            public void onSucessfull(int taskID, String response) {
                // The parsed list goes to the caller as returned, with no null or empty check.
                onGetVoteResultCallBack.onSuc(Response.getVoteResult(mContext, response));
            }

            @Override
            public void onFailure(int taskID, String message) {
                onGetVoteResultCallBack.onFailed(message);
            }

            @Override
            public void onCancelled() {

            }
        });
    }

    /**
     * 获取评论
     *
     */
  public interface OnGetCommentCallBack {
      void onSuc(ArrayList<ComEntity> comments);
      void onFailed(String msg);
  }

    /**
     * This is the only request that shows the progress dialog, and it never reads from the cache.
     */
    public void getComment(final OnGetCommentCallBack onGetCommentCallBack,final String aid,final int pageNo) {
        NetworkUtil.requestTask(new HttpCallBack() {
            @Override
            public void onTaskStart() {
                // Shown when the task starts; every end state below dismisses it.
                showDialog();
            }

            @Override
            public HttpResult onTaskRunning(int taskID) {
                return NetworkManager.post(mContext, PostValues.getComListValues(aid,pageNo), Config.HOST
                        + Config.GET_COM_LIST,false);
            }

            @Override
            public void onSucessfull(int taskID, String response) {
                // Dismissed before the callback so the caller's handling does not run under the
                // dialog.
                dismissDialog();
                onGetCommentCallBack.onSuc(Response.getComment(mContext, response));
            }

            @Override
            public void onFailure(int taskID, String message) {
                dismissDialog();
                onGetCommentCallBack.onFailed(message);
            }

            @Override
            public void onCancelled() {
                // Cancellation gives the caller no callback; it only clears the dialog.
                dismissDialog();
            }
        });
    }
}
