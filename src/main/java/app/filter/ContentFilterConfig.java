/*
 * Gson-mapped holder for two string lists read from the JSON keys block_list and allow_list. A
 * getter returns null when its key is absent from the parsed JSON.
 */
package app.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ContentFilterConfig {
    @SerializedName("block_list")
    private List<String> blockList;

    @SerializedName("allow_list")
    private List<String> allowList;

    public List<String> getAllowList() {
        return allowList;
    }

    public List<String> getBlockList() {
        return blockList;
    }
}
