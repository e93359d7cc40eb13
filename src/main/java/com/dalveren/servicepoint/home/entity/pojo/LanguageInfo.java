/*
 * Serializable holder for a string list; the no-arg constructor leaves the list null, and getList
 * returns it uncopied.
 */
package com.dalveren.servicepoint.home.entity.pojo;

import java.io.Serializable;
import java.util.List;

public class LanguageInfo implements Serializable {

    private List<String> list;

    public LanguageInfo() {

    }

    public LanguageInfo(List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
