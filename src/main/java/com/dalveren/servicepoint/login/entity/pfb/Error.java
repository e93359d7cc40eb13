/*
 * Gson model of an error object with a numeric code, details and a message, readable through
 * either the public fields or the getters and setters.
 */
package com.dalveren.servicepoint.login.entity.pfb;

import com.google.gson.annotations.SerializedName;

public class Error {

    /**
     * Boxed Integer, so a response with no code key leaves this null rather than 0; unboxing it
     * without a check can throw.
     */
    @SerializedName("code")
    public
    Integer mCode;

    @SerializedName("details")
    public
    String mDetails;

    @SerializedName("message")
    public
    String mMessage;

    public Integer getCode() {
        return mCode;
    }

    public String getDetails() {
        return mDetails;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setCode(Integer code) {
        mCode = code;
    }

    public void setDetails(String details) {
        mDetails = details;
    }

    public void setMessage(String message) {
        mMessage = message;
    }
}
