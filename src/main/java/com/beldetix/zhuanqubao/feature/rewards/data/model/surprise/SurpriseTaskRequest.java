/*
 * Gson request body that sends a list of permission names.
 */
package com.beldetix.zhuanqubao.feature.rewards.data.model.surprise;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SurpriseTaskRequest
{
    @SerializedName("permissionList")
    private final List<String> permissionList;


    public SurpriseTaskRequest(List<String> list)
    {
        // Copies the list, so later changes to the caller's list do not alter the request; a null
        // list throws NullPointerException.
        this.permissionList = new ArrayList<String>(list);
    }
}
