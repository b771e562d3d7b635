/*
 * Stand-in for the Renren Android SDK v2 (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 */
package com.renn.rennsdk.param;

import com.renn.rennsdk.RennParam;

public class BatchUserParam extends RennParam {
	private Long[] userIds;

	public void setUserIds(Long[] userIds) {
		this.userIds = userIds;
	}

	public Long[] getUserIds() {
		return userIds;
	}
}
