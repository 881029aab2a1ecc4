/*
 * Gson model of one organization member, as read by the tree rows.
 */
package com.dorlevel.branchlinkage.organization.pojo;

import com.google.gson.annotations.Expose;

public class OrganUserInfo {
    @Expose
    public String uid;
    @Expose
    public String nick;
    @Expose
    public String header;
}
