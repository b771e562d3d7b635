package com.jalrito.contacts.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One official account of the mp_attention.php list. The reply is
 * {"state":1,"prompt":[{"compid":int,"weixin":name,"award":minutes,"time":text,"status":int},...]};
 * status 1 means the award of that account has been taken.
 */
public class PromptJson {

	public int status;
	public int compid;
	public String weixin;
	/**
	 * Kept as text even though it holds minutes; parse it before doing arithmetic.
	 */
	public String award;
	public String time;

	/**
	 * Builds one PromptJson per element of the "prompt" array of root.
	 * 
	 * @throws JSONException when "prompt" is missing or is not an array of objects
	 */
	public static ArrayList<PromptJson> contstructionList(JSONObject root) throws JSONException {
		ArrayList<PromptJson> list = new ArrayList<PromptJson>();
		// getJSONArray throws when "prompt" is absent, so a reply without it fails here instead of
		// giving an empty list.
		JSONArray array = root.getJSONArray("prompt");
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws on an element that is not an object, and the whole list is
			// lost.
			JSONObject object = array.getJSONObject(i);
			PromptJson promptJson = new PromptJson();
			// The opt getters never throw: a missing key gives 0 for an int and "" for a string.
			promptJson.status = object.optInt("status");
			promptJson.compid = object.optInt("compid");
			promptJson.weixin = object.optString("weixin");
			promptJson.award = object.optString("award");
			promptJson.time = object.optString("time");
			list.add(promptJson);
		}
		return list;
	}
}
