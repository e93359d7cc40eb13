/*
 * Entity for one cached event row. Type and timestamp classify the row, and className names the
 * class the row is rebuilt into on load. Payload is the string EventRepository logs when saving,
 * and content holds raw bytes.
 */
package eventcache;

public class DbCache {
    public String className;
    public byte[] content;
    /**
     * Boxed, so unlike the primitive fields it may be null.
     */
    public Long cacheId;
    public String payload;
    public int type;
    public long timestamp;

    public DbCache() {
    }

    /**
     * The argument order (id, type, className, payload, timestamp, content) differs from the field
     * declaration order, so match callers by position with care.
     */
    public DbCache(Long j, int i, String str, String str2, long j2, byte[] bArr) {
        this.cacheId = j;
        this.type = i;
        this.className = str;
        this.payload = str2;
        this.timestamp = j2;
        this.content = bArr;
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

    public void setClassName(String str) {
        this.className = str;
    }

    public void setTimestamp(long j) {
        this.timestamp = j;
    }

    public void setCacheId(Long l) {
        this.cacheId = l;
    }

    public void setContent(byte[] bArr) {
        this.content = bArr;
    }

    public void setType(int i) {
        this.type = i;
    }

    public void setPayload(String str) {
        this.payload = str;
    }
}
