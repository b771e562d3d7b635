package com.android.zipingfang.app.net;

import android.content.Context;

import java.util.HashMap;

public class PostValues {
	
	/**
	 * 空的参数集合
	 */
	public static HashMap<String, String> noValue() {
		HashMap<String, String> post = new HashMap<String, String>();
		return post;
	}
	
	public static HashMap<String, String> login(String username, String password) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("username", username);
		post.put("password", password);
		return post;
	}
	
	public static HashMap<String, String> reg(String username, String password) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("username", username);
		post.put("password", password);
		return post;
	}
	
	
	public static HashMap<String, String> newsValues(int page, String titleid) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("page", page+"");		
		post.put("titleid", titleid);
		post.put("pagesize", "10");
		return post;
	}
	

	public static HashMap<String, String> newsDetailValues(String arcurl) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("arcurl", arcurl);
		return post;
	}
	
	public static HashMap<String, String> topPicValues(String pageUrl, String typeid) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("arcurl", pageUrl);
		post.put("typeid", typeid);
		return post;
	}
	
	
	public static HashMap<String, String> updateVoteValues(String vid, String voteOption) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("voteid", vid);
		post.put("voteoptions", voteOption);
		return post;
	}
	
	public static HashMap<String, String> getVoteValues(String vid) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("voteid", vid);
		return post;
	}
	
	public static HashMap<String, String> getComListValues(String europe, int page) {
		HashMap<String, String> post = new HashMap<String, String>();		
		post.put("id", europe);
		post.put("page", page+"");
		post.put("pagesize", "10");
		return post;
	}
	
	public static HashMap<String, String> updatCom(Context context, String arData, String msg) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("aid", arData);
		post.put("msg", msg);
		post.put("username", "admin");
		return post;
	}
	
	public static HashMap<String, String> dingCom(String id) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("id", id);
		return post;
	}
	
	public static HashMap<String, String> getTeams(String leagueId) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid", leagueId);
		post.put("uid", "27");
		return post;
	}
	
	public static HashMap<String, String> addTeam(String leagueid, String teams) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid", "27");
		post.put("leagueid", leagueid);
		post.put("teams", teams);
		return post;
	}
	
	public static HashMap<String, String> getMyTeam(int page) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid", "27");
		post.put("page", page+"");
		post.put("pagesize", "10");
		return post;
	}
	
	public static HashMap<String, String> getBrand(String leagueid, String ordertype, String startyear) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid", leagueid);
		post.put("ordertype", ordertype);
		post.put("startyear", startyear);
		return post;
	}
	
	public static HashMap<String, String> getShooterBrand(String leagueId, int type, String startYear) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("leagueid", leagueId);
		post.put("smalltype", type+"");
		post.put("startyear", startYear);
		return post;
	}
	
	public static HashMap<String, String> getTeamInfo(String id, int type, String startyear) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("teamid", id);
		post.put("type", type+"");
		post.put("startyear", startyear);
		return post;
	}
	
	public static HashMap<String, String> getBasketBallPlayerDatas(int page, String startyear, String getall, String order) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("season", startyear);
		post.put("getall", getall);
		post.put("order", order);
		post.put("page", page+"");
		return post;
	}
	
	public static HashMap<String, String> getBasketBallPlayerInfo(String leagueid, int type, String startyear) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("playerid", leagueid);
		post.put("type", type+"");
		post.put("startyear", startyear);
		return post;
	}
	
	public static HashMap<String, String> getMatch(String date, String leagueid) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("uid", "11");
		post.put("date", date);
		post.put("leagueid", leagueid);
		return post;
	}
	
	public static HashMap<String, String> getNotStartMatch(String leagueId) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("matchid", leagueId);
		return post;
	}
}
