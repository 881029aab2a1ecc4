package com.dorlevel.branchlinkage.net;

import java.io.Serializable;
import java.util.List;

/**
 * NetTask 的解析结果：base 是整个回复，list 是按 TypeToken 解析的 info 或 data
 */
public class ResponseBody implements Serializable {
	public Base base;
	public List list;
}
