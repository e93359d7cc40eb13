/*
 * Error description read from JSON through Gson names: a message, a guideline, a reason and two
 * integer flags. The text helpers put "reason, " in front when a reason is present. The flag
 * helpers are true only when their value is exactly 1.
 */
package com.dalveren.servicepoint.base.bean.config;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import logcore.Logger2;

public class ExceptionMessageConfig implements Serializable {

        public String message;

        @SerializedName("guide_line")
        public String guideLine;

        public String reason;

        /**
         * 1 弹窗
         */
        @SerializedName("pop_type")
        public Integer popType;

        /**
         * 1 强制操作
         */
        @SerializedName("must_operate")
        public Integer mustOperate;

        /**
         * Example: reason "Timeout" and guideLine "Retry" give "Timeout, Retry". An empty reason
         * gives the guideline alone.
         */
        public String getReasonAndGuideLine() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(reason)) {
                sb.append(reason).append(", ");
            }
            try {
                sb.append(guideLine);
            } catch (Exception e) {
                Logger2.e("getMsgWithGuideLine : error= " + e);
            }
            return sb.toString();
        }

        /**
         * The message is parsed as HTML, and only the text of the resulting Spanned is appended,
         * so markup tags are dropped. If parsing throws, the error is logged and whatever is
         * already built is returned, possibly just the reason prefix.
         */
        public String getToastString() {
            StringBuilder sb = new StringBuilder();
            if (!TextUtils.isEmpty(reason)) {
                sb.append(reason).append(", ");
            }

            try {
                sb.append(Html.fromHtml(message));
            } catch (Exception e) {
                Logger2.e("ExceptionMessageConfig " + e);
            }
            return sb.toString();
        }

        public String getErrorMsg() {
            return message;
        }

        public String getGuideLine() {
            return guideLine;
        }

        public String getReason() {
            return reason;
        }

        /**
         * Null and every value other than 1 give false, so must_operate absent from the JSON means
         * not forced.
         */
        public boolean mustOperateRelabel() {

            return mustOperate != null && mustOperate == 1;
        }

    /**
     * True only when pop_type is 1; null or any other value gives false.
     */
    public boolean needToast(){
        return popType != null && popType == 1;
    }
}
