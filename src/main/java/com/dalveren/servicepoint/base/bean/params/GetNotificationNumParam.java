/*
 * Request body whose only field, "method", is private, has no setter and is always 2.
 */
package com.dalveren.servicepoint.base.bean.params;

import com.google.gson.annotations.SerializedName;

public class GetNotificationNumParam {
    @SerializedName("method")
    private int method = NUMBER_AND_LATEST_ITEM;

    private static final int NUMBER_AND_LATEST_ITEM = 2;
}
