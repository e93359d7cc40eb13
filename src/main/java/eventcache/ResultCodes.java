/*
 * Entity for a named list of integer result codes tied to a type. EventRepository looks entries up
 * by type and name, and saves them in batches.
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

    /**
     * Arguments run key, type, name, codes; key is boxed, so it may be null.
     */
    public ResultCodes(Long l, int i, String str, List<Integer> list) {
        this.key = l;
        this.type = i;
        this.name = str;
        this.codes = list;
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

    public void setName(String str) {
        this.name = str;
    }

    public void setCodes(List<Integer> list) {
        this.codes = list;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setKey(Long l) {
        this.key = l;
    }
}
