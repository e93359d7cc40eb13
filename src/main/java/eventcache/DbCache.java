/*
 * Mutable row holding one cached event: a nullable Long id, an int type, a class name, a string
 * payload, a timestamp and raw bytes. EventRepository creates these through Convertor, stores and
 * reads them through CacheManager2, and uses getClassName to choose the class a row is converted
 * back into.
 */
package eventcache;

public class DbCache {
    public String className;
    public byte[] content;
    /**
     * Boxed, so unlike type and timestamp, which default to 0, it can hold null.
     */
    public Long cacheId;
    public String payload;
    public int type;
    public long timestamp;

    public DbCache() {
    }

    /**
     * The parameter order (id, type, className, payload, timestamp, content) differs from the
     * field declaration order, so callers must follow this signature.
     */
    public DbCache(Long cacheId, int type, String className, String payload, long timestamp, byte[] content) {
        this.cacheId = cacheId;
        this.type = type;
        this.className = className;
        this.payload = payload;
        this.timestamp = timestamp;
        this.content = content;
    }

    public String getClassName() {
        return this.className;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Long getCacheId() {
        return this.cacheId;
    }

    public byte[] getContent() {
        return this.content;
    }

    public int getType() {
        return this.type;
    }

    public String getPayload() {
        return this.payload;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCacheId(Long cacheId) {
        this.cacheId = cacheId;
    }

    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
