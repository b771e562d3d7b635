/*
 * Stand-in for the Renren Android SDK v2 (not served by any registry).
 * Sign-in and sharing are not rebuilt and nothing goes over the network: this plain stand-in
 * answers at once through the listener the app gives.
 */
package com.renn.rennsdk;

import org.json.JSONArray;
import org.json.JSONObject;

public class RennResponse {
	private Object mResponse;

	RennResponse(Object response) {
		mResponse = response;
	}

	public JSONArray getResponseArray() {
		return mResponse instanceof JSONArray ? (JSONArray) mResponse : null;
	}

	@Override
	public String toString() {
		return String.valueOf(mResponse);
	}
}
