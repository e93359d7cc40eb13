/*
 * Request body that holds one language value, set only in the constructor.
 */
package com.dalveren.servicepoint.base.bean.params;

public class ChangeLanguageParams {
    private String lang;

    public ChangeLanguageParams(String language) {
        this.lang = language;
    }
}
