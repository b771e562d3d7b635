package com.android.zipingfang.app.net;

import android.content.Context;

import java.util.HashMap;

/**
 * Builds the form fields for each request as string key/value maps. Keys are the wire names the
 * server reads, so renaming one changes the request, not just the code.
 */
public class PostValues {
	/**
	 * 空的参数集合
	 * Used for requests that carry no parameters. Each call returns a new mutable map, so callers
	 * may add fields to it.
	 */
	public static HashMap<String, String> noValue() {
		return new HashMap<String, String>();

	}

	/**
	 * 登陆
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static HashMap<String, String> login(String username,
			String password) {

		// Username and password go out as plain form fields under the same keys that reg uses.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("username", username);
		post.put("password", password);
		return post;

	}

	/**
	 * 注册
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static HashMap<String, String> reg(String username, String password){
		// Sends the same two keys as login; only the endpoint the caller posts to differs.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("username", username);
		post.put("password", password);
		return post;
		
	}
	
	/**
	 * 新闻
	 * 
	 * @param page
	 * @param titleId
	 * @return
	 */
	public static HashMap<String, String> newsValues(int page,String titleId){
		// The page number is sent as text. The page size is fixed at 10, so a caller that counts
		// pages must assume ten items each.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("page", page + "");
		post.put("titleid", titleId);
		post.put("pagesize",10 +"");
		return post;
	}
	
	/**
	 * 新闻详情
	 * @param id
	 * @return
	 */
	public static HashMap<String, String> newsDetailValues(String id){
		// The news id is sent under the key arcurl, not id; the server reads it by that name.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("arcurl", id);
		return post;
	}

	/**
	 * 轮播图像
	 * @param url
	 * @param typeid
	 * @return
	 */
	public static HashMap<String, String> topPicValues(String url,String typeid){
		// Also uses arcurl, here holding the URL value, together with typeid.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("arcurl", url);
		post.put("typeid", typeid);
		return post;
	}
	
	/**
	 * 更新投票数
	 * 
	 * @param voteid
	 * @param voteOptions
	 * @return
	 */
	public static HashMap<String, String> updateVoteValues(String voteid,
			String voteOptions){
		
		// voteOptions is passed through as one string. Any joining of several choices must already
		// be done by the caller.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("voteid", voteid);
		post.put("voteoptions", voteOptions);
		return post;
	}
	
	/**
	 * 获取投票结果
	 * @param voteid
	 * @return
	 */
	public static HashMap<String, String> getVoteValues(String voteid){
		
		// Sends the same voteid key as updateVoteValues, but without voteoptions.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("voteid", voteid);
		return post;
	}

	/**
	 * 获取评论列表
	 * @return
	 */
	public static HashMap<String, String> getComListValues(String id, int page){
		// Comment lists are paged ten at a time, the same as news.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("id",id);
		post.put("page", page + "");
		post.put("pagesize",10 +"");
		return post;
	}
	
	/**
	 * 提交评论
	 * @return
	 */
	public static HashMap<String, String> updatCom(Context context, String aid,String content){
		// The comment text goes under msg and the item under aid. The username is not passed in;
		// it is read from User.getInstance(context) when the map is built.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("aid",aid);
		post.put("msg",content);
		post.put("username",User.getInstance(context).getName());
		return post;
	}
	
	/**
	 * 顶评论
	 * @return
	 */
	public static HashMap<String, String> dingCom(String id){
		// Only the id is sent. Unlike updatCom, no user field is included.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("id",id);
		return post;
	}

	/**
	 * 获取球队
	 * @param id
	 * @return
	 */
	public static HashMap<String, String> getTeams(Context context, String id){
		// The uid is read from User.getInstance(context) on every call, and the league id goes
		// under leagueid.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid",id);
		post.put("uid",User.getInstance(context).getUid());
		return post;
	}
	
	/**
	 * 添加喜欢的球队
	 * @return
	 */
	public static HashMap<String, String> addTeam(Context context, String id, String teams){
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid",User.getInstance(context).getUid());
		post.put("leagueid",id);
		// teams is passed through as one string. Any joining of several teams must already be done
		// by the caller.
		post.put("teams",teams);
		return post;
	}
	
	/**
	 * 获取我的球队
	 * @return
	 */
	public static HashMap<String, String> getMyTeam(Context context, int page){
		// Paged ten at a time, for the signed-in uid as in getTeams and addTeam.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid",User.getInstance(context).getUid());
		post.put("page", page + "");
		post.put("pagesize",10 +"");
		return post;
	}

	/**
	 * 获取榜单
	 * @return
	 */
	public static HashMap<String, String> getBrand(String id, String ordertype, String startYear){
		// startYear goes out under startyear, as in the other ranking and team calls. ordertype is
		// passed as given.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid",id);
		post.put("ordertype", ordertype);
		post.put("startyear", startYear);
		return post;
	}

	/**
	 * 获取射手榜
	 * @return
	 */
	public static HashMap<String, String> getShooterBrand(String id, int type, String startYear){
		// The int type is sent under the key smalltype.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid",id);
		post.put("smalltype", type + "");
		post.put("startyear", startYear);
		return post;
	}

	/**
	 * 获取球队信息
	 * @return
	 */
	public static HashMap<String, String> getTeamInfo(String teamid, int type, String startYear){
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("teamid",teamid);
		// Here the int type keeps the key type, unlike getShooterBrand, which sends it as
		// smalltype.
		post.put("type", type + "");
		post.put("startyear", startYear);
		return post;
	}

	/**
	 * 获取篮球球员数据列表
	 * @param page
	 * @param startYear
	 * @param getAll
	 * @param order
	 * @return
	 */
	public static HashMap<String, String> getBasketBallPlayerDatas(int page, String startYear, String  getAll, String order ){
		// startYear is sent under the key season here, unlike the other list calls, which use
		// startyear. No page size is sent.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("season", startYear);
		post.put("getall", getAll);
		post.put("order", order);
		post.put("page", page + "");
		return post;
	}

	/**
	 * 获取篮球球员综合信息
	 * @param playerid
	 * @param type
	 * @param startyear
	 * @return
	 */
	public static HashMap<String, String> getBasketBallPlayerInfo(String playerid, int type, String startyear){
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("playerid",playerid);
		// type is sent as text; for example, 2 becomes "2".
		post.put("type",type + "");
		post.put("startyear",startyear);
		return post;
	}
	/**
	 * 获取赛程
	 * @param date
	 * @param leagueid
	 * @return
	 */
	public static HashMap<String, String> getMatch(Context context, String date, String leagueid){
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid",User.getInstance(context).getUid());
		// date is sent exactly as the caller formats it; no conversion is done here.
		post.put("date",date);
		post.put("leagueid",leagueid);
		return post;
	}
	/**
	 * 获取赛程
	 * @param matchid
	 * @return
	 */
	public static HashMap<String, String> getNotStartMatch(String matchid){
		HashMap<String, String> post = new HashMap<String, String>();
		// Only matchid is sent, with no uid, unlike getMatch.
		post.put("matchid",matchid);
		return post;
	}
	
	/**
	 * 发布新浪微博
	 * @param accesstoken
	 * @param msg
	 * @return
	 */
	public static HashMap<String, String> postSina(Context context, String accesstoken, String msg){
		// The field names access_token and status follow the Weibo statuses/update API. The
		// context argument is not read.
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("access_token", accesstoken);
		post.put("status", msg);
		return post;
	}

}
