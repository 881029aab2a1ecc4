/*
 * Holds one news item's fields as strings, each defaulting to empty and marked with Gson's
 * @Expose.
 */
package com.dorlevel.branchlinkage.homepage.pojo;

import com.google.gson.annotations.Expose;

public class NewsInfo {
	@Expose
	public String id = "";
	@Expose
	public String title = "";
	@Expose
	public String view = "";
	@Expose
	public String like_num = "";
	@Expose
	public String cover = "";
	@Expose
	public String detail = "";
	@Expose
	public String islike = "";
}
