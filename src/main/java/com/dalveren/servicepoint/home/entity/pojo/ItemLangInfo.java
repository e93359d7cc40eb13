/*
 * Holds nine name strings, each decoded by Gson from its own key, br_name through zh_tw_name. No
 * key is required, so any absent one leaves its getter returning null.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import com.google.gson.annotations.SerializedName;

public class ItemLangInfo {

    /**
     * Each Java name is its JSON key without the _name suffix, camel-cased; renaming a field keeps
     * the mapping only while the annotation keeps the key.
     */
    @SerializedName("br_name")
    private String brName;
    @SerializedName("en_name")
    private String enName;
    @SerializedName("id_name")
    private String idName;
    @SerializedName("my_name")
    private String myName;
    @SerializedName("ph_name")
    private String phName;
    @SerializedName("th_name")
    private String thName;
    @SerializedName("vn_name")
    private String vnName;
    @SerializedName("zh_cn_name")
    private String zhCnName;
    @SerializedName("zh_tw_name")
    private String zhTwName;


    /**
     * Getters return the stored string with no fallback, e.g. a missing br_name gives null even
     * when en_name is set.
     */
    public String getBrName() {
        return brName;
    }

    public String getEnName() {
        return enName;
    }

    public String getIdName() {
        return idName;
    }

    public String getMyName() {
        return myName;
    }

    public String getPhName() {
        return phName;
    }

    public String getThName() {
        return thName;
    }

    public String getVnName() {
        return vnName;
    }

    public String getZhCnName() {
        return zhCnName;
    }

    public String getZhTwName() {
        return zhTwName;
    }


    /**
     * Setters replace one field and leave the other eight as decoded.
     */
    public void setBrName(String brName) {
        this.brName = brName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public void setIdName(String idName) {
        this.idName = idName;
    }

    public void setMyName(String myName) {
        this.myName = myName;
    }

    public void setPhName(String phName) {
        this.phName = phName;
    }

    public void setThName(String thName) {
        this.thName = thName;
    }

    public void setVnName(String vnName) {
        this.vnName = vnName;
    }

    public void setZhCnName(String zhCnName) {
        this.zhCnName = zhCnName;
    }

    public void setZhTwName(String zhTwName) {
        this.zhTwName = zhTwName;
    }
}
