package com.jalrito.contacts.bean;

import org.json.JSONObject;

/**
 * Result of a ServerDaoImpl request. The server answers {"state":int,"prompt":String,...};
 * setState and setPrompt copy those two keys, and a key that is absent leaves the value as it was.
 */
public class ServerResult {

	public int state;
	private String prompt;
	private boolean success;

	public int getState() {
		return state;
	}

	public void setState(JSONObject jsonObject) {
		if (jsonObject != null && jsonObject.has("state")) {
			// has() leaves the old value when the key is missing, and optInt also falls back to it
			// when the value is not numeric.
			this.state = jsonObject.optInt("state", state);
		}
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(JSONObject jsonObject) {
		// isNull is true both for a missing key and for a JSON null, so neither one overwrites
		// prompt.
		if (jsonObject != null && !jsonObject.isNull("prompt")) {
			this.prompt = jsonObject.optString("prompt");
		}
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
}
