/*
 * Stand-in for the Renren Android SDK v2 (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 * Batch user gives each id with a stand-in name; a feed is printed and taken with a new id. Without
 * sign-in, onFailed.
 */
package com.renn.rennsdk;

import com.renn.rennsdk.exception.RennException;
import com.renn.rennsdk.param.BatchUserParam;
import com.renn.rennsdk.param.PutFeedParam;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RennService {
	private static long lastFeedId = 0;
	private RennClient mClient;

	RennService(RennClient client) {
		mClient = client;
	}

	public void sendAsynRequest(RennParam param, RennExecutor.CallBack callBack) throws RennException {
		// Answers before returning; the Renren SDK answers later, after a network request.
		if (!mClient.isAuthorizeValid()) {
			callBack.onFailed("invalid_authorization", "not signed in");
			return;
		}
		try {
			if (param instanceof BatchUserParam) {
				JSONArray users = new JSONArray();
				for (Long id : ((BatchUserParam) param).getUserIds()) {
					JSONObject user = new JSONObject();
					user.put("id", id);
					user.put("name", "renren_" + id);
					users.put(user);
				}
				callBack.onSuccess(new RennResponse(users));
			} else if (param instanceof PutFeedParam) {
				System.out.println("[renren] feed: " + ((PutFeedParam) param).getMessage());
				JSONObject feed = new JSONObject();
				feed.put("id", ++lastFeedId);
				callBack.onSuccess(new RennResponse(feed));
			} else {
				throw new RennException("unsupported param " + param);
			}
		} catch (JSONException e) {
			throw new RennException(e.getMessage());
		}
	}
}
