package com.mitevio.logan;

/**
 * Stand-in for Logan's configuration (Logan itself is not served by the registries reached here).
 */
public class LoganConfig {

    public String cachePath;
    public String path;
    public long day;
    public byte[] encryptKey16;
    public byte[] encryptIv16;

    public static class Builder {
        public final LoganConfig config = new LoganConfig();

        public Builder setCachePath(String cachePath) {
            config.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            config.path = path;
            return this;
        }

        public Builder setDay(long day) {
            config.day = day;
            return this;
        }

        public Builder setEncryptKey16(byte[] key) {
            config.encryptKey16 = key;
            return this;
        }

        public Builder setEncryptIV16(byte[] iv) {
            config.encryptIv16 = iv;
            return this;
        }

        public LoganConfig build() {
            return config;
        }
    }
}
