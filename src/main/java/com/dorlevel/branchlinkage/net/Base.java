/*
 * The envelope that every response body is first parsed into; data and info stay as raw
 * JsonElement trees that NetTask later parses into a concrete type.
 */
package com.dorlevel.branchlinkage.net;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 解析后最基本的json体，只用于初次解析
 *
 */
public class Base implements Serializable{
	private static final long serialVersionUID = -3859826962412135268L;

	/**
	 * Set by the loader and not parsed: the HTTP status, or 0 when an exception was thrown before
	 * it was set.
	 */
	public int responseCode = 0;
	@Expose
	public String ads;
	@Expose
	public String help = "";
	public ClientParams params;
	@Expose
	public String code = "";
	@Expose
	@SerializedName("msg")
	public String message = "网络异常，请稍后重试";
	
	@Expose
	public String pagenumber = "";
	@Expose
	public String total = "";
	@Expose
	public String count = "";
	@Expose
	public String listid = "";
	@Expose
	public String url = "";
	@Expose
	public String type = "";
	@Expose
	public JsonElement data;
	@Expose
	public JsonElement info;
	
}
