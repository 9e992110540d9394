/*
 * One group record read from JSON, whose keys map onto the fields through SerializedName
 * annotations.
 */
package com.symetia.ceibaii.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 组信息实体
 */
public class OSIGroupInfo implements Serializable {
    private static final String TAG = "OSIGroupInfo";

    @SerializedName("groupid")
    public int groupId;
    @SerializedName("groupname")
    public String groupName;
    @SerializedName("groupfatherid")
    public int groupFatherId;
    /**
     * Has no SerializedName, so Gson matches it by its own field name by default.
     */
    public String groupRemarks;
}
