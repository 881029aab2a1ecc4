/*
 * Gson model of one organization group, with its member list and nested child groups forming a
 * recursive tree.
 */
package com.dorlevel.branchlinkage.organization.pojo;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class OrganInfo {
    @Expose
    public String id;
    @Expose
    public String group_name;
    @Expose
    public String pid;
    @Expose
    public List<OrganUserInfo> users = new ArrayList<>();
    @Expose
    public List<OrganInfo> _child = new ArrayList<>();
}
