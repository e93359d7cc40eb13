/*
 * Encodes two messages to bytes with protobuf's CodedOutputStream: CommonInfo, a flat set of 48
 * scalar fields, and Data, which nests a CommonInfo as field 1 and carries already-encoded bytes
 * as field 2. Each message is filled through its Builder; toByteArray then asks getSerializedSize
 * for the exact length, allocates that many bytes and has writeTo fill them. Because the buffer is
 * sized in advance, getSerializedSize and writeTo must test the same conditions with the same
 * field numbers and types, or serializing fails with an IllegalStateException. A field holding its
 * default (empty string, zero or false) is left out of the bytes, so a reader sees it as default.
 */
package com.dalveren.luban.common.model.common;

import com.google.protobuf.CodedOutputStream;
import java.io.IOException;

/**
 * The SDK's protobuf messages (proto3 wire format, written with protobuf's CodedOutputStream):
 * CommonInfo, the device and app facts sent with every event (field numbers in the order of the
 * builder's setters), and Data, one uploaded event: the common info and the event's own message.
 */
public final class DataOuterClass {
    /**
     * Not instantiated; the class only holds the two messages and the shared toByteArray helper.
     */
    private DataOuterClass() {}

    /**
     * Every field starts at its default, and each string setter turns null into empty, so no field
     * here is ever null and the isEmpty checks cannot throw.
     */
    public static final class CommonInfo {
        /**
         * Field 1 on the wire; each field below takes the next number in declaration order, ending
         * with d11 as field 48.
         */
        private String sessionId = "";
        private String deSessionId = "";
        private String deviceId = "";
        private String userId = "";
        /**
         * int32 fields are varints: 300 takes two bytes, but a negative value takes ten, because
         * protobuf sign-extends negative int32 values to 64 bits.
         */
        private int rnBundleCount = 0;
        private String rnBundleVersion = "";
        private int deAppId = 0;
        private String bundleId = "";
        private String appVersion = "";
        private String apmSdkVersion = "";
        private String osVersion = "";
        private String deviceType = "";
        private int networkStatus = 0;
        private String carrierProviderName = "";
        private String carrierProviderCode = "";
        /**
         * int64 fields are varints too, so the cost grows with the value; a negative value always
         * takes ten bytes.
         */
        private long totalStorageSize = 0L;
        private int screenWidth = 0;
        private int screenHeight = 0;
        /**
         * Doubles are fixed eight-byte values: screenDensity is field 19, so any non-zero value
         * costs a two-byte tag plus eight bytes, 10 in all.
         */
        private double screenDensity = 0.0;
        private String timezone = "";
        private String osRegion = "";
        private long totalMemory = 0L;
        /**
         * Booleans are written only when true; field 23 needs a two-byte tag, so true costs 3
         * bytes and false costs none.
         */
        private boolean isFreshInstall = false;
        private boolean isFirstLaunch = false;
        private double latitude = 0.0;
        private double longitude = 0.0;
        private int osType = 0;
        private long availableMemory = 0L;
        private long availableStorageSize = 0L;
        private long currentTime = 0L;
        private boolean isSimulator = false;
        private double screenBrightness = 0.0;
        private boolean isRoot = false;
        private boolean isVpn = false;
        private String localWifiIp = "";
        /**
         * v0 through d11 take fields 36 to 48 in declaration order.
         */
        private int v0 = 0;
        private String d0 = "";
        private String d1 = "";
        private String d2 = "";
        private String d3 = "";
        private String d4 = "";
        private String d5 = "";
        private String d6 = "";
        private String d7 = "";
        private String d8 = "";
        private String d9 = "";
        private String d10 = "";
        private String d11 = "";

        /**
         * Only the Builder creates instances, so every CommonInfo starts with all fields at their
         * defaults.
         */
        private CommonInfo() {}

        public static Builder newBuilder() {
            return new Builder();
        }

        /**
         * Nothing is cached: each call walks all 48 fields again, and Data calls this twice when
         * sizing and once more when writing.
         */
        public int getSerializedSize() {
            int size = 0;
            // computeStringSize counts the tag, the length prefix and the UTF-8 bytes: a sessionId
            // of abc costs 1 + 1 + 3 = 5 bytes.
            if (!(sessionId.isEmpty())) size += CodedOutputStream.computeStringSize(1, sessionId);
            if (!(deSessionId.isEmpty())) size += CodedOutputStream.computeStringSize(2, deSessionId);
            if (!(deviceId.isEmpty())) size += CodedOutputStream.computeStringSize(3, deviceId);
            if (!(userId.isEmpty())) size += CodedOutputStream.computeStringSize(4, userId);
            if (!(rnBundleCount == 0)) size += CodedOutputStream.computeInt32Size(5, rnBundleCount);
            if (!(rnBundleVersion.isEmpty())) size += CodedOutputStream.computeStringSize(6, rnBundleVersion);
            if (!(deAppId == 0)) size += CodedOutputStream.computeInt32Size(7, deAppId);
            if (!(bundleId.isEmpty())) size += CodedOutputStream.computeStringSize(8, bundleId);
            if (!(appVersion.isEmpty())) size += CodedOutputStream.computeStringSize(9, appVersion);
            if (!(apmSdkVersion.isEmpty())) size += CodedOutputStream.computeStringSize(10, apmSdkVersion);
            if (!(osVersion.isEmpty())) size += CodedOutputStream.computeStringSize(11, osVersion);
            if (!(deviceType.isEmpty())) size += CodedOutputStream.computeStringSize(12, deviceType);
            if (!(networkStatus == 0)) size += CodedOutputStream.computeInt32Size(13, networkStatus);
            if (!(carrierProviderName.isEmpty())) size += CodedOutputStream.computeStringSize(14, carrierProviderName);
            if (!(carrierProviderCode.isEmpty())) size += CodedOutputStream.computeStringSize(15, carrierProviderCode);
            // A totalStorageSize of 64,000,000,000 needs 36 bits, so six varint bytes plus a
            // two-byte tag for field 16, 8 bytes in all.
            if (!(totalStorageSize == 0L)) size += CodedOutputStream.computeInt64Size(16, totalStorageSize);
            // A screenWidth of 1080 is field 17: a two-byte tag and a two-byte varint, 4 bytes.
            if (!(screenWidth == 0)) size += CodedOutputStream.computeInt32Size(17, screenWidth);
            if (!(screenHeight == 0)) size += CodedOutputStream.computeInt32Size(18, screenHeight);
            // -0.0 compares equal to 0.0 here, so it is left out as well, while NaN compares
            // unequal and is written.
            if (!(screenDensity == 0.0)) size += CodedOutputStream.computeDoubleSize(19, screenDensity);
            if (!(timezone.isEmpty())) size += CodedOutputStream.computeStringSize(20, timezone);
            if (!(osRegion.isEmpty())) size += CodedOutputStream.computeStringSize(21, osRegion);
            if (!(totalMemory == 0L)) size += CodedOutputStream.computeInt64Size(22, totalMemory);
            // The double negation is just the flag itself: the field is counted only when it is
            // true.
            if (!(!isFreshInstall)) size += CodedOutputStream.computeBoolSize(23, isFreshInstall);
            if (!(!isFirstLaunch)) size += CodedOutputStream.computeBoolSize(24, isFirstLaunch);
            if (!(latitude == 0.0)) size += CodedOutputStream.computeDoubleSize(25, latitude);
            if (!(longitude == 0.0)) size += CodedOutputStream.computeDoubleSize(26, longitude);
            if (!(osType == 0)) size += CodedOutputStream.computeInt32Size(27, osType);
            if (!(availableMemory == 0L)) size += CodedOutputStream.computeInt64Size(28, availableMemory);
            if (!(availableStorageSize == 0L)) size += CodedOutputStream.computeInt64Size(29, availableStorageSize);
            if (!(currentTime == 0L)) size += CodedOutputStream.computeInt64Size(30, currentTime);
            if (!(!isSimulator)) size += CodedOutputStream.computeBoolSize(31, isSimulator);
            if (!(screenBrightness == 0.0)) size += CodedOutputStream.computeDoubleSize(32, screenBrightness);
            if (!(!isRoot)) size += CodedOutputStream.computeBoolSize(33, isRoot);
            if (!(!isVpn)) size += CodedOutputStream.computeBoolSize(34, isVpn);
            if (!(localWifiIp.isEmpty())) size += CodedOutputStream.computeStringSize(35, localWifiIp);
            if (!(v0 == 0)) size += CodedOutputStream.computeInt32Size(36, v0);
            if (!(d0.isEmpty())) size += CodedOutputStream.computeStringSize(37, d0);
            if (!(d1.isEmpty())) size += CodedOutputStream.computeStringSize(38, d1);
            if (!(d2.isEmpty())) size += CodedOutputStream.computeStringSize(39, d2);
            if (!(d3.isEmpty())) size += CodedOutputStream.computeStringSize(40, d3);
            if (!(d4.isEmpty())) size += CodedOutputStream.computeStringSize(41, d4);
            if (!(d5.isEmpty())) size += CodedOutputStream.computeStringSize(42, d5);
            if (!(d6.isEmpty())) size += CodedOutputStream.computeStringSize(43, d6);
            if (!(d7.isEmpty())) size += CodedOutputStream.computeStringSize(44, d7);
            if (!(d8.isEmpty())) size += CodedOutputStream.computeStringSize(45, d8);
            if (!(d9.isEmpty())) size += CodedOutputStream.computeStringSize(46, d9);
            if (!(d10.isEmpty())) size += CodedOutputStream.computeStringSize(47, d10);
            if (!(d11.isEmpty())) size += CodedOutputStream.computeStringSize(48, d11);
            return size;
        }

        /**
         * Writes in ascending field order under the same conditions as getSerializedSize; the two
         * methods must change together, since toByteArray allocates by one and fills by the other.
         */
        public void writeTo(CodedOutputStream out) throws IOException {
            if (!(sessionId.isEmpty())) out.writeString(1, sessionId);
            if (!(deSessionId.isEmpty())) out.writeString(2, deSessionId);
            if (!(deviceId.isEmpty())) out.writeString(3, deviceId);
            if (!(userId.isEmpty())) out.writeString(4, userId);
            if (!(rnBundleCount == 0)) out.writeInt32(5, rnBundleCount);
            if (!(rnBundleVersion.isEmpty())) out.writeString(6, rnBundleVersion);
            if (!(deAppId == 0)) out.writeInt32(7, deAppId);
            if (!(bundleId.isEmpty())) out.writeString(8, bundleId);
            if (!(appVersion.isEmpty())) out.writeString(9, appVersion);
            if (!(apmSdkVersion.isEmpty())) out.writeString(10, apmSdkVersion);
            if (!(osVersion.isEmpty())) out.writeString(11, osVersion);
            if (!(deviceType.isEmpty())) out.writeString(12, deviceType);
            if (!(networkStatus == 0)) out.writeInt32(13, networkStatus);
            if (!(carrierProviderName.isEmpty())) out.writeString(14, carrierProviderName);
            if (!(carrierProviderCode.isEmpty())) out.writeString(15, carrierProviderCode);
            if (!(totalStorageSize == 0L)) out.writeInt64(16, totalStorageSize);
            if (!(screenWidth == 0)) out.writeInt32(17, screenWidth);
            if (!(screenHeight == 0)) out.writeInt32(18, screenHeight);
            if (!(screenDensity == 0.0)) out.writeDouble(19, screenDensity);
            if (!(timezone.isEmpty())) out.writeString(20, timezone);
            if (!(osRegion.isEmpty())) out.writeString(21, osRegion);
            if (!(totalMemory == 0L)) out.writeInt64(22, totalMemory);
            if (!(!isFreshInstall)) out.writeBool(23, isFreshInstall);
            if (!(!isFirstLaunch)) out.writeBool(24, isFirstLaunch);
            if (!(latitude == 0.0)) out.writeDouble(25, latitude);
            if (!(longitude == 0.0)) out.writeDouble(26, longitude);
            if (!(osType == 0)) out.writeInt32(27, osType);
            if (!(availableMemory == 0L)) out.writeInt64(28, availableMemory);
            if (!(availableStorageSize == 0L)) out.writeInt64(29, availableStorageSize);
            if (!(currentTime == 0L)) out.writeInt64(30, currentTime);
            if (!(!isSimulator)) out.writeBool(31, isSimulator);
            if (!(screenBrightness == 0.0)) out.writeDouble(32, screenBrightness);
            if (!(!isRoot)) out.writeBool(33, isRoot);
            if (!(!isVpn)) out.writeBool(34, isVpn);
            if (!(localWifiIp.isEmpty())) out.writeString(35, localWifiIp);
            if (!(v0 == 0)) out.writeInt32(36, v0);
            if (!(d0.isEmpty())) out.writeString(37, d0);
            if (!(d1.isEmpty())) out.writeString(38, d1);
            if (!(d2.isEmpty())) out.writeString(39, d2);
            if (!(d3.isEmpty())) out.writeString(40, d3);
            if (!(d4.isEmpty())) out.writeString(41, d4);
            if (!(d5.isEmpty())) out.writeString(42, d5);
            if (!(d6.isEmpty())) out.writeString(43, d6);
            if (!(d7.isEmpty())) out.writeString(44, d7);
            if (!(d8.isEmpty())) out.writeString(45, d8);
            if (!(d9.isEmpty())) out.writeString(46, d9);
            if (!(d10.isEmpty())) out.writeString(47, d10);
            if (!(d11.isEmpty())) out.writeString(48, d11);
        }

        /**
         * Allocates exactly getSerializedSize bytes; a CommonInfo with every field at its default
         * gives an empty array.
         */
        public byte[] toByteArray() {
            return DataOuterClass.toByteArray(getSerializedSize(), this::writeTo);
        }

        /**
         * The builder holds one message and changes it in place; build hands back that same
         * object, so a setter called after build changes the built message, and building twice
         * yields one instance.
         */
        public static final class Builder {
            private final CommonInfo message = new CommonInfo();

            public Builder setSessionId(String value) {
                // Null becomes empty, which writeTo then leaves out, so null and empty look the
                // same on the wire.
                message.sessionId = value == null ? "" : value;
                return this;
            }

            public Builder setDeSessionId(String value) {
                message.deSessionId = value == null ? "" : value;
                return this;
            }

            public Builder setDeviceId(String value) {
                message.deviceId = value == null ? "" : value;
                return this;
            }

            public Builder setUserId(String value) {
                message.userId = value == null ? "" : value;
                return this;
            }

            public Builder setRnBundleCount(int value) {
                // Ints are stored as given; zero means absent on the wire.
                message.rnBundleCount = value;
                return this;
            }

            public Builder setRnBundleVersion(String value) {
                message.rnBundleVersion = value == null ? "" : value;
                return this;
            }

            public Builder setDeAppId(int value) {
                message.deAppId = value;
                return this;
            }

            public Builder setBundleId(String value) {
                message.bundleId = value == null ? "" : value;
                return this;
            }

            public Builder setAppVersion(String value) {
                message.appVersion = value == null ? "" : value;
                return this;
            }

            public Builder setApmSdkVersion(String value) {
                message.apmSdkVersion = value == null ? "" : value;
                return this;
            }

            public Builder setOsVersion(String value) {
                message.osVersion = value == null ? "" : value;
                return this;
            }

            public Builder setDeviceType(String value) {
                message.deviceType = value == null ? "" : value;
                return this;
            }

            public Builder setNetworkStatus(int value) {
                message.networkStatus = value;
                return this;
            }

            public Builder setCarrierProviderName(String value) {
                message.carrierProviderName = value == null ? "" : value;
                return this;
            }

            public Builder setCarrierProviderCode(String value) {
                message.carrierProviderCode = value == null ? "" : value;
                return this;
            }

            public Builder setTotalStorageSize(long value) {
                message.totalStorageSize = value;
                return this;
            }

            public Builder setScreenWidth(int value) {
                message.screenWidth = value;
                return this;
            }

            public Builder setScreenHeight(int value) {
                message.screenHeight = value;
                return this;
            }

            public Builder setScreenDensity(double value) {
                message.screenDensity = value;
                return this;
            }

            public Builder setTimezone(String value) {
                message.timezone = value == null ? "" : value;
                return this;
            }

            public Builder setOsRegion(String value) {
                message.osRegion = value == null ? "" : value;
                return this;
            }

            public Builder setTotalMemory(long value) {
                message.totalMemory = value;
                return this;
            }

            public Builder setIsFreshInstall(boolean value) {
                message.isFreshInstall = value;
                return this;
            }

            public Builder setIsFirstLaunch(boolean value) {
                message.isFirstLaunch = value;
                return this;
            }

            public Builder setLatitude(double value) {
                message.latitude = value;
                return this;
            }

            public Builder setLongitude(double value) {
                message.longitude = value;
                return this;
            }

            public Builder setOsType(int value) {
                message.osType = value;
                return this;
            }

            public Builder setAvailableMemory(long value) {
                message.availableMemory = value;
                return this;
            }

            public Builder setAvailableStorageSize(long value) {
                message.availableStorageSize = value;
                return this;
            }

            public Builder setCurrentTime(long value) {
                message.currentTime = value;
                return this;
            }

            public Builder setIsSimulator(boolean value) {
                message.isSimulator = value;
                return this;
            }

            public Builder setScreenBrightness(double value) {
                message.screenBrightness = value;
                return this;
            }

            public Builder setIsRoot(boolean value) {
                message.isRoot = value;
                return this;
            }

            public Builder setIsVpn(boolean value) {
                message.isVpn = value;
                return this;
            }

            public Builder setLocalWifiIp(String value) {
                message.localWifiIp = value == null ? "" : value;
                return this;
            }

            public Builder setV0(int value) {
                message.v0 = value;
                return this;
            }

            public Builder setD0(String value) {
                message.d0 = value == null ? "" : value;
                return this;
            }

            public Builder setD1(String value) {
                message.d1 = value == null ? "" : value;
                return this;
            }

            public Builder setD2(String value) {
                message.d2 = value == null ? "" : value;
                return this;
            }

            public Builder setD3(String value) {
                message.d3 = value == null ? "" : value;
                return this;
            }

            public Builder setD4(String value) {
                message.d4 = value == null ? "" : value;
                return this;
            }

            public Builder setD5(String value) {
                message.d5 = value == null ? "" : value;
                return this;
            }

            public Builder setD6(String value) {
                message.d6 = value == null ? "" : value;
                return this;
            }

            public Builder setD7(String value) {
                message.d7 = value == null ? "" : value;
                return this;
            }

            public Builder setD8(String value) {
                message.d8 = value == null ? "" : value;
                return this;
            }

            public Builder setD9(String value) {
                message.d9 = value == null ? "" : value;
                return this;
            }

            public Builder setD10(String value) {
                message.d10 = value == null ? "" : value;
                return this;
            }

            public Builder setD11(String value) {
                message.d11 = value == null ? "" : value;
                return this;
            }

            /**
             * Returns the builder's own message, not a copy.
             */
            public CommonInfo build() {
                return message;
            }
        }
    }

    /** One uploaded event: the common info (field 1) and the event's own message bytes (field 2). */
    public static final class Data {
        /**
         * Null until setCommonInfo is called; a null commonInfo is left out entirely, while an
         * all-default one is still written as a tag and a zero length, 2 bytes.
         */
        private CommonInfo commonInfo;
        /**
         * setPayload stores the array it is given, so changing that array before toByteArray
         * changes what is written.
         */
        private byte[] payload = new byte[0];

        private Data() {}

        public static Builder newBuilder() {
            return new Builder();
        }

        public int getSerializedSize() {
            int size = 0;
            // A nested message costs one tag byte for field 1, the varint of the inner length,
            // then the inner bytes: an inner size of 200 gives 1 + 2 + 200 = 203.
            if (commonInfo != null) size += CodedOutputStream.computeTagSize(1)
                    + CodedOutputStream.computeUInt32SizeNoTag(commonInfo.getSerializedSize())
                    + commonInfo.getSerializedSize();
            // computeByteArraySize adds the tag and the length prefix: a 10-byte payload costs 1 +
            // 1 + 10 = 12 bytes.
            if (payload.length > 0) size += CodedOutputStream.computeByteArraySize(2, payload);
            return size;
        }

        public void writeTo(CodedOutputStream out) throws IOException {
            if (commonInfo != null) {
                // Wire type 2 marks a length-delimited field; the length has to come before the
                // inner fields, so the inner size is computed once more here.
                out.writeTag(1, 2);
                out.writeUInt32NoTag(commonInfo.getSerializedSize());
                commonInfo.writeTo(out);
            }
            // An empty payload is skipped, matching the size check above.
            if (payload.length > 0) out.writeByteArray(2, payload);
        }

        public byte[] toByteArray() {
            return DataOuterClass.toByteArray(getSerializedSize(), this::writeTo);
        }

        public static final class Builder {
            private final Data message = new Data();

            public Builder setCommonInfo(CommonInfo value) {
                message.commonInfo = value;
                return this;
            }

            public Builder setPayload(byte[] value) {
                // Null becomes an empty array, so the length checks never see null.
                message.payload = value == null ? new byte[0] : value;
                return this;
            }

            public Data build() {
                return message;
            }
        }
    }

    /**
     * Lets both messages share one allocate-and-write routine through a method reference.
     */
    private interface Writer {
        void writeTo(CodedOutputStream out) throws IOException;
    }

    /**
     * The size must be exact: if the writer writes more, CodedOutputStream throws an out-of-space
     * IOException, and if it writes less, checkNoSpaceLeft throws; either way the caller gets an
     * IllegalStateException.
     */
    private static byte[] toByteArray(int size, Writer writer) {
        byte[] result = new byte[size];
        // A stream made over the array writes straight into it, with no buffer in between.
        CodedOutputStream out = CodedOutputStream.newInstance(result);
        try {
            writer.writeTo(out);
            out.checkNoSpaceLeft();
        } catch (IOException e) {
            // Wraps the checked IOException so callers need not declare it; with an exact-size
            // array this is how too much written data shows up.
            throw new IllegalStateException("serializing to a byte array threw an IOException", e);
        }
        return result;
    }
}
