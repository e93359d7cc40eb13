/*
 * Lists supported countries, each carrying a two-letter country code and a domain suffix, readable
 * through the getters or the public fields.
 */
package com.dalveren.tracking.config;

public enum Country {

    INDONESIA("ID", "com.id"),//印尼
    SINGAPORE("SG", "sg"),//新加坡
    PHILIPINS("PH", "ph"),//菲律宾
    TAIWAN("TW", "tw"),//台湾
    VIETNUM("VN", "vn"),//越南
    MALAYSIA("MY", "com.my"),//马来西亚
    THAILAND("TH", "co.th"),//泰国
    IRAN("IR", "ir"),//伊朗
    HONG_KONG("HK", "hk"),//香港
    BRAZIL("BR","com.br"),//巴西
    MYANMAR("MM","mm");//缅甸

    /**
     * This holds the two-letter code, so getName() returns "ID" for INDONESIA while the enum's
     * built-in name() returns "INDONESIA".
     */
    public String name;

    public String domain;

    Country(String name, String domain) {
        this.name = name;
        this.domain = domain;

    }

    public String getDomain() {
        return domain;
    }

    public String getName() {
        return name;
    }
}
