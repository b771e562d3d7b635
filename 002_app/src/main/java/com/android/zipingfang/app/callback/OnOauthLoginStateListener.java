package com.android.zipingfang.app.callback;

import com.android.zipingfang.app.entity.OauthEntity;

/**
 * 授权结果
 */
public interface OnOauthLoginStateListener {

	/**
	 * @param type 平台, 见 ShareUtil 的常量
	 * @param isSuc 是否成功
	 * @param oauthEntity 成功时的授权信息, 失败时为 null
	 * @param errorMsg 失败原因
	 */
	public void OnState(int type, boolean isSuc, OauthEntity oauthEntity, String errorMsg);
}
