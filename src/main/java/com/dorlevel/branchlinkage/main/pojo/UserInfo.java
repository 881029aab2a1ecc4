/*
 * Holds a user's profile from the server as a ResponseBody subclass, so NetTask can parse it by
 * class from the info or data part. Every field is a String, so callers must convert any number or
 * date themselves.
 */
package com.dorlevel.branchlinkage.main.pojo;

import com.google.gson.annotations.Expose;
import com.dorlevel.branchlinkage.net.ResponseBody;

public class UserInfo extends ResponseBody {
	@Expose
	public String phone;
	@Expose
	public String birthday;
	@Expose
	public String email;
	@Expose
	public String header;
	@Expose
	public String sex;
	@Expose
	public String origin;
	@Expose
	public String hobby;
	@Expose
	public String cpn;
	@Expose
	public String isjob;
	@Expose
	public String company;
	@Expose
	public String major;
	@Expose
	public String school;
	@Expose
	public String nick;
	@Expose
	public String uid;
	@Expose
	public String base_salary;	//五险一金
	@Expose
	public String dues_ratio;	//党费比例
	@Expose
	public String team_dues;	//团支部党费
	@Expose
	public String join_time;	//入党时间
	
	@Expose
	public String sug;
}
