/*
 * Serializable picture record; filePath and fileName carry no @Expose and default to empty
 * strings.
 */
package com.dorlevel.branchlinkage.main.pojo;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Photo implements Serializable{
	@Expose
	public String id;
	@Expose
	public String path;
	public String filePath = "";
	public String fileName = "";
	
	@Expose
	public String header = "";
}
