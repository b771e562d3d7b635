package com.android.zipingfang.app.net;

import android.content.Context;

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

public class Response {
	public static NewsEntity getindexinfo(Context mContext,String result) {
		
		NewsEntity news =new NewsEntity();
		try {
			JSONObject JO = new JSONObject(result);
			if((JO=checkJsonObjectStatus(mContext, JO))==null){
				// On failure the caller gets an empty entity, never null, unlike
				// getArticlecontent.
				return news;
			}
			news=(NewsEntity) JsonUtil.jsonToEntity(JO.toString(), NewsEntity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return news;
	}
	public static NewsDetailEntity getArticlecontent(Context mContext,String result) {
		NewsDetailEntity newsDetailEntity=null;
		try {
			JSONObject JO = new JSONObject(result);
			if((JO=checkJsonObjectStatus(mContext, JO))==null){
				// Callers must handle null here, both for a failed status and for unparseable
				// input.
				return null;
			}
			newsDetailEntity=(NewsDetailEntity) JsonUtil.jsonToEntity(JO.toString(), NewsDetailEntity.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newsDetailEntity;
	}
	
	public static boolean updateVote(Context mContext,String result){
		try {
			JSONObject JO = new JSONObject(result);
			if((JO=checkJsonObjectStatus(mContext, JO))==null){
				return false;
			}
			// Even with code 1, an "errormessage" key turns the result into a failure and shows
			// that text.
			if(JO.has("errormessage")){
				Messager.showToast(mContext, JO.getString("errormessage"), 0);
				return false;
			}
			Messager.showToast(mContext, "投票成功", 0);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static ArrayList<VoteEntity> getVoteResult(Context context,String result){
		ArrayList<VoteEntity> list=new ArrayList<VoteEntity>();
		VoteEntity voteEntity;
		try {
			JSONObject jsonObject= new JSONObject(result);
			JSONObject data;
			if((data=checkJsonObjectStatus(context, jsonObject))==null){
				// Reached when code is not 1 or data is not an object; getString throws if
				// "message" is absent, landing in the catch and still returning the empty list.
				Messager.showToast(context, jsonObject.getString("message"), 0);
			}else{
				if(data.has("options")){
					JSONArray jsonArray=data.getJSONArray("options");
					// Starts at 1, not 0, so an all-zero vote never yields a zero maximum.
					int max=1;
					for(int i=0,size=jsonArray.length();i<size;i++){
						JSONObject object=(JSONObject) jsonArray.getJSONObject(i);
						voteEntity=new VoteEntity();
						voteEntity.setId(object.getString("id"));
						// Every option carries the same overall total read from the data object,
						// not from the option.
						voteEntity.setTotalnum(data.getInt("totalcount"));
						if(object.getInt("count")>max){
							max= object.getInt("count");
						}
						voteEntity.setNum(object.getInt("count"));
						voteEntity.setVtitle(object.getString("value"));
						list.add(voteEntity);
					}
					for(int i=0,size=list.size();i<size;i++){
						// Integer division runs left to right: max/width is 0 whenever the top
						// count is below the screen width, so the base number falls back to 1;
						// e.g. max 3000, width 1080 gives 3000/1080=2, 2*2/3=1.
						list.get(i).setBaseNum((max/DeviceUtil.getScreenWidth(context)*2/3)==0?1:(max/DeviceUtil.getScreenWidth(context)*2/3));
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static ArrayList<ComEntity> getComment(Context context,String result){
		ArrayList<ComEntity> list=new ArrayList<ComEntity>();
		JSONArray jsonArray;
		JSONObject object ;
		ComEntity comEntity;
		try {
			JSONObject jsonObject= new JSONObject(result);
			// Null status or a non-array "data" leaves the list empty; a bad item throws and keeps
			// the items already added.
			if(( jsonArray=checkJsonArrayStatus(context, jsonObject))!=null){
				for(int i=0,size=jsonArray.length();i<size;i++){
					object=jsonArray.getJSONObject(i);
					comEntity=new ComEntity();
					comEntity.setId(object.getString("aid"));
					comEntity.setName(object.getString("username"));
					comEntity.setContent(object.getString("msg"));
					comEntity.setDate(object.getString("dtime"));
					comEntity.setDingnum(object.getString("good"));
					list.add(comEntity);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public static boolean getDingComment(Context context,String result){
		try {
			JSONObject loginJo = new JSONObject(result);
			if(checkJsonObjectStatus(context, loginJo)==null){
				return false;
			}else{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
	}
	
	public static boolean getUpdateComment(Context context,String result){
		try {
			JSONObject loginJo = new JSONObject(result);
			if(checkJsonArrayStatus(context, loginJo)==null){
				return false;
			}else{
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}
	
	

	public static boolean checkStatus(Context context, String string) {
		JSONObject jo;
		try {
			jo = new JSONObject(string);
			try {
				// A "data" that is an object makes getJSONArray throw inside checkJsonArrayStatus,
				// whose own catch returns null, so this path returns false and the fallback below
				// is never reached by that case.
				if (checkJsonArrayStatus(context, jo) == null) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {
				if (checkJsonObjectStatus(context, jo) == null) {
					return false;
				} else {
					return true;
				}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			return false;
		}
	}

	private static JSONObject checkJsonObjectStatus(Context context, JSONObject jo) {
		try {
			// Success requires an integer code equal to 1; a missing code, any other value, or a
			// "data" that is not an object all yield null.
			if (jo.has("code") && jo.getInt("code") == 1) {
				return jo.getJSONObject("data");
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static JSONArray checkJsonArrayStatus(Context context, JSONObject jo) {
		try {
			if (jo.has("code") && jo.getInt("code") == 1) {
				return jo.getJSONArray("data");
			} else {
				return null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
