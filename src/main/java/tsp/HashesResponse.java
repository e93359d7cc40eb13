/*
 * Gson model of the hashes reply: a "hashes" object holding "resource" and "collection" maps from
 * id to hash string. TspTranslator also serializes it back to JSON for saving.
 */
package tsp;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class HashesResponse {

    @SerializedName("hashes")
    private Hashes hashes;

    public Hashes getHashes() {
        return hashes;
    }

    /**
     * The setters let TspTranslator build a trimmed copy that holds only its configured keys
     * before saving it.
     */
    public static class Hashes {

        @SerializedName("resource")
        private JsonObject resource;

        @SerializedName("collection")
        private JsonObject collection;

        public JsonObject getCollection() {
            return collection;
        }

        public JsonObject getResource() {
            return resource;
        }

        public void setCollection(JsonObject collection) {
            this.collection = collection;
        }

        public void setResource(JsonObject resource) {
            this.resource = resource;
        }
    }
}
