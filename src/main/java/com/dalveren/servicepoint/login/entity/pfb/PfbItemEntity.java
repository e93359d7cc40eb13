/*
 * Gson model of one PFB entry in a list response, mapping the server's snake_case keys onto public
 * boxed fields with matching getters and setters. The class only holds data and does no validation
 * or conversion. Because every field is an object type, any key missing from the JSON leaves its
 * field null, so callers must check before unboxing the Long and Integer values.
 */
package com.dalveren.servicepoint.login.entity.pfb;

import com.google.gson.annotations.SerializedName;

public class PfbItemEntity {

    /**
     * A numeric time value exactly as the server sent it; this class sets no unit or time zone for
     * it.
     */
    @SerializedName("create_time")
    public
    Long mCreateTime;

    @SerializedName("creator")
    public
    String mCreator;

    /**
     * mEffectiveFrom and mExpireAfter are plain Longs. Nothing here compares them with each other
     * or with the current time, so any validity check happens elsewhere.
     */
    @SerializedName("effective_from")
    public
    Long mEffectiveFrom;

    @SerializedName("env")
    public
    String mEnv;

    @SerializedName("expire_after")
    public
    Long mExpireAfter;

    @SerializedName("id")
    public
    String mId;

    @SerializedName("name")
    public
    String mName;

    /**
     * Stored as received; nothing in this class computes the hash or checks it against mName.
     */
    @SerializedName("name_hash")
    public
    String mNameHash;

    @SerializedName("pfb_desc")
    public
    String mPfbDesc;

    @SerializedName("project")
    public
    String mProject;

    /**
     * Integer code that this class does not interpret. PfbListRequest sends values under the same
     * status key as an array filter.
     */
    @SerializedName("status")
    public
    Integer mStatus;

    @SerializedName("update_time")
    public
    Long mUpdateTime;


    /**
     * The getters return the fields as-is, with no defaults, so a missing key shows up here as
     * null.
     */
    public Long getCreateTime() {
        return mCreateTime;
    }

    public String getCreator() {
        return mCreator;
    }

    public Long getEffectiveFrom() {
        return mEffectiveFrom;
    }

    public String getEnv() {
        return mEnv;
    }

    public Long getExpireAfter() {
        return mExpireAfter;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNameHash() {
        return mNameHash;
    }

    public String getPfbDesc() {
        return mPfbDesc;
    }

    public String getProject() {
        return mProject;
    }

    public Integer getStatus() {
        return mStatus;
    }

    public Long getUpdateTime() {
        return mUpdateTime;
    }

    /**
     * The setters only assign; they accept null and do no range or format checks.
     */
    public void setCreateTime(Long createTime) {
        mCreateTime = createTime;
    }

    public void setCreator(String creator) {
        mCreator = creator;
    }

    public void setEffectiveFrom(Long effectiveFrom) {
        mEffectiveFrom = effectiveFrom;
    }

    public void setEnv(String env) {
        mEnv = env;
    }

    public void setExpireAfter(Long expireAfter) {
        mExpireAfter = expireAfter;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setNameHash(String nameHash) {
        mNameHash = nameHash;
    }

    public void setPfbDesc(String pfbDesc) {
        mPfbDesc = pfbDesc;
    }

    public void setProject(String project) {
        mProject = project;
    }

    public void setStatus(Integer status) {
        mStatus = status;
    }

    public void setUpdateTime(Long updateTime) {
        mUpdateTime = updateTime;
    }
}
