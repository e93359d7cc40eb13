/*
 * Mutable record of a named list of integer result codes for one event type, with a nullable Long
 * key. EventRepository looks entries up by type and name and saves lists of them in updateCodes.
 * The name "common_success_codes" holds a type's success codes.
 */
package eventcache;

import java.util.List;

public class ResultCodes {
    public Long key;
    public List<Integer> codes;
    public String name;
    public int type;

    public ResultCodes() {
    }

    public ResultCodes(Long key, int type, String name, List<Integer> codes) {
        this.key = key;
        this.type = type;
        this.name = name;
        this.codes = codes;
    }

    public String getName() {
        return this.name;
    }

    public List<Integer> getCodes() {
        return this.codes;
    }

    public int getType() {
        return this.type;
    }

    public Long getKey() {
        return this.key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCodes(List<Integer> codes) {
        this.codes = codes;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKey(Long key) {
        this.key = key;
    }
}
