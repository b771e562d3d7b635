package com.android.zipingfang.app.net;

import android.content.Context;
import android.widget.Toast;

import com.android.zipingfang.app.entity.ComEntity;
import com.android.zipingfang.app.entity.NewsDetailEntity;
import com.android.zipingfang.app.entity.NewsEntity;
import com.android.zipingfang.app.entity.VoteEntity;
import com.android.zipingfang.app.util.DeviceUtil;
import com.android.zipingfang.app.util.JsonUtil;
import com.android.zipingfang.app.util.Messager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server JSON into entities. A success reply has code equal to 1 and carries its payload
 * under data.
 */
public class Response {
	/**
	 * 获取新闻列表
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static NewsEntity getindexinfo(Context context, String result) {
		// A parse or status failure returns this empty entity, never null.
		// On failure the caller gets an empty entity, never null, unlike
		// getArticlecontent.
		NewsEntity newsEntity = new NewsEntity();
		try {
			JSONObject resp = new JSONObject(result);
			resp = checkJsonObjectStatus(context, resp);
			if (resp != null) {
				newsEntity = (NewsEntity) JsonUtil.jsonToEntity(resp.toString(), NewsEntity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsEntity;
	}

	/**
	 * 获取文章详细内容
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static NewsDetailEntity getArticlecontent(Context context,
			String result) {
		// Unlike getindexinfo, this returns null on any failure, so callers must check for it.
		// Callers must handle null here, both for a failed status and for unparseable
		// input.
		try {
			JSONObject resp = new JSONObject(result);
			resp = checkJsonObjectStatus(context, resp);
			if (resp != null) {
				return (NewsDetailEntity) JsonUtil.jsonToEntity(resp.toString(), NewsDetailEntity.class);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 更新投票数量
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static boolean updateVote(Context context, String result) {
		boolean isSucess = false;
		try {
			JSONObject resp = new JSONObject(result);
			resp = checkJsonObjectStatus(context, resp);
			if (resp != null) {
				// Even with code 1, an "errormessage" key turns the result into a failure and shows
				// that text.
				// A reply can pass the code check and still fail; an errormessage key inside data
				// marks a refusal.
				if (!resp.has("errormessage")) {
					Messager.showToast(context, "投票成功", Toast.LENGTH_SHORT);
					isSucess = true;
				} else {
					Messager.showToast(context, resp.getString("errormessage"),
							Toast.LENGTH_SHORT);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return isSucess;
	}

	/**
	 * 投票结果
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static ArrayList<VoteEntity> getVoteResult(Context context,
			String result) {
		ArrayList<VoteEntity> voteEntities = new ArrayList<VoteEntity>();
		try {
			JSONObject json = new JSONObject(result);
			JSONObject resp = checkJsonObjectStatus(context, json);

			if (resp != null) {
				if (resp.has("options")) {
					JSONArray options = resp.getJSONArray("options");
					// 计算票数

					// Starts at 1, not 0, so an all-zero vote never yields a zero maximum.
					int count = 1;
					for (int i = 0; i < options.length(); i++) {
						JSONObject option = options.getJSONObject(i);
						VoteEntity voteEntity = new VoteEntity();
						voteEntity.setId(option.getString("id"));
						// Every entry gets the same totalcount, taken from data rather than from
						// the option.
						// Every option carries the same overall total read from the data object,
						// not from the option.
						voteEntity.setTotalnum(resp.getInt("totalcount"));
						if (option.getInt("count") > count) {
							count = option.getInt("count");
						}
						voteEntity.setNum(option.getInt("count"));
						voteEntity.setVtitle(option.getString("value"));
						voteEntities.add(voteEntity);
					}

					// Integer division runs left to right: max/width is 0 whenever the top
					// count is below the screen width, so the base number falls back to 1;
					// e.g. max 3000, width 1080 gives 3000/1080=2, 2*2/3=1.
					for (int j = 0; j < voteEntities.size(); j++) {
						voteEntities.get(j).setBaseNum(
								count
										/ DeviceUtil.getScreenWidth(context)
										* 2 / 3 == 0 ? 1 : count
										/ DeviceUtil.getScreenWidth(context)
										* 2 / 3);
					}

				}
			} else {
				// On a failed status, the top-level message is shown as a toast. If the reply has
				// no message, a JSONException is thrown and caught below.
				// Reached when code is not 1 or data is not an object; getString throws if
				// "message" is absent, landing in the catch and still returning the empty list.
				Messager.showToast(context, json.getString("message"), Toast.LENGTH_SHORT);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return voteEntities;
	}

	/**
	 * 获取评论
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static ArrayList<ComEntity> getComment(Context context, String result) {
		ArrayList<ComEntity> comEntities = new ArrayList<ComEntity>();
		try {
			JSONObject resp = new JSONObject(result);
			// Here data must be an array. An object under data makes the check return null, so the
			// list stays empty.
			// Null status or a non-array "data" leaves the list empty; a bad item throws and keeps
			// the items already added.
			JSONArray coments = checkJsonArrayStatus(context, resp);
			if (coments != null) {
				for (int i = 0; i < coments.length(); i++) {
					JSONObject com = coments.getJSONObject(i);
					ComEntity comEntity = new ComEntity();
					comEntity.setId(com.getString("aid"));
					comEntity.setName(com.getString("username"));
					comEntity.setContent(com.getString("msg"));
					comEntity.setDate(com.getString("dtime"));
					comEntity.setDingnum(com.getString("good"));
					comEntities.add(comEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return comEntities;
	}

	/**
	 * 顶评论
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static boolean getDingComment(Context context, String result) {
		boolean isSucess = false;
		try {
			JSONObject resp = new JSONObject(result);
			// Only the status and the presence of a data object matter; the payload itself is
			// ignored.
			if (checkJsonObjectStatus(context, resp) != null) {
				isSucess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	/**
	 * 提交评论
	 * 
	 * @param context
	 * @param result
	 * @return
	 */
	public static boolean getUpdateComment(Context context, String result) {
		boolean isSucess = false;
		try {
			JSONObject resp = new JSONObject(result);
			// Unlike getDingComment, this expects data to be an array.
			if (checkJsonArrayStatus(context, resp) != null) {
				isSucess = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isSucess;
	}

	/**
	 * Reports whether a reply succeeded. It tries an array under data first and falls back to an
	 * object check when the array check finds none. Invalid JSON gives false.
	 */
	public static boolean checkStatus(Context context, String result) {
		boolean isSucess = true;
		try {
			JSONObject resp = new JSONObject(result);
			try {
				// A "data" that is an object makes getJSONArray throw inside checkJsonArrayStatus,
				// whose own catch returns null, so the object is checked here and the fallback below
				// is never reached by that case.
				if (checkJsonArrayStatus(context, resp) != null
						|| checkJsonObjectStatus(context, resp) != null) {
					isSucess = true;
				} else {
					isSucess = false;
				}
			} catch (Exception e) {
				if (checkJsonObjectStatus(context, resp) != null) {
					isSucess = true;
				} else {
					isSucess = false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			isSucess = false;
		}
		return isSucess;
	}

	/**
	 * JSONObject 通过code判断请求是否成功
	 * 
	 * @param context
	 * @param jsonObject
	 * @return
	 */
	private static JSONObject checkJsonObjectStatus(Context context,
			JSONObject jsonObject) {
		// Returns null when code is missing, is not 1, or data is not an object. Callers treat
		// null as failure.
		// Success requires an integer code equal to 1; a missing code, any other value, or a
		// "data" that is not an object all yield null.
		try {
			// 如果请求成功，从jsonobject中分离data对象
			if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
				return jsonObject.getJSONObject("data");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * JsonArray 通过code判断请求是否成功
	 * 
	 * @param context
	 * @param jsonObject
	 * @return
	 */
	private static JSONArray checkJsonArrayStatus(Context context,
			JSONObject jsonObject) {
		try {
			// 如果请求成功，从jsonobject中分离jsonarray
			if (jsonObject.has("code") && jsonObject.getInt("code") == 1) {
				return jsonObject.getJSONArray("data");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
