/*
 * Describes one request for the loader: the target is domain followed by url, http_method sets the
 * verb, and the params string is written as the UTF-8 request body. The loader copies this object
 * onto each Base it reports, so a receiver can tell which request a result answers.
 */
package com.dorlevel.branchlinkage.net;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数集合
 *
 */
public class ClientParams implements Serializable{
	private static final long serialVersionUID = -1325540944167846125L;
	
	public static final String HTTP_POST = "POST";
	public static final String HTTP_GET = "GET";
	/**
	 * HTTP请求的方式的类型
	 */
	public String http_method = HTTP_POST;
	/**
	 * URL的域名
	 */
	public String domain = "http://branch-api.example/";
	/**
	 * URL的子地址
	 */
	public String url = "";
	/**
	 * 拼接好的参数
	 */
	public String params = "";
	/**
	 * 参数集合（String）
	 */
	public Map<String, String> map = new HashMap<String, String>();
	@Override
	public String toString() {
		return "ClientParams [http_method=" + http_method + ", domain="
				+ domain + ", url=" + url + ", params=" + params + ", map="
				+ map + "]";
	}
	
	
}
