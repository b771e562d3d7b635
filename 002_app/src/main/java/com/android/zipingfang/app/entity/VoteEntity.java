package com.android.zipingfang.app.entity;

/**
 * One vote option. The server value ismore stays as a string; num, totalnum and baseNum are counts
 * that default to zero, and isCheck holds the local choice.
 * One vote option as parsed from a vote response; isCheck is local selection state and never
 * arrives from the server.
 */
public class VoteEntity {
	private String id;
	private String ismore ;
	private String vtitle;
	private int num;
	/**
	 * Held separately from num so the code can relate an option's count to the overall total.
	 */
	private int totalnum;
	private int baseNum;
	
	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public int getBaseNum() {
		return baseNum;
	}
	public void setBaseNum(int baseNum) {
		this.baseNum = baseNum;
	}

	/**
	 * Defaults to false, so a newly built option starts unselected.
	 */
	private boolean isCheck;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	public String getIsmore() {
		return ismore;
	}
	public void setIsmore(String ismore) {
		this.ismore = ismore;
	}
	public String getVtitle() {
		return vtitle;
	}
	public void setVtitle(String vtitle) {
		this.vtitle = vtitle;
	}
	public boolean isCheck() {
		return isCheck;
	}
	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}
	
	
}
