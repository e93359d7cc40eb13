package com.dalveren.react.sdk.tracker;

/**
 * Type codes and event names passed to the event tracker.
 */
public class TrackEventEnum {
    /**
     * The code is the type argument given to the tracker. toJsonString picks fields by the
     * TIME_SPEND and SUCCESS_RATE codes.
     */
    public enum Type {
        TIME_SPEND(3901),

        SUCCESS_RATE(3902),

        TIME_SPEND_SINGLE(3903),

        SUCCESS_RATE_SINGLE(3904),

        PERFORMANCE(3905),

        INITIALIZE_SDK(3906);

        private final int code;

        Type(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum LoadBundle {
        COMMON_LOAD("Common"),

        PLUGIN_LOAD("Plugin"),

        UNKNOWN("Unknown");

        private final String event;

        /**
         * Every constant shares the tag "LoadBundle".
         */
        private final String TAG = "LoadBundle";

        LoadBundle(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        public String getTag() {
            return TAG;
        }
    }

    public enum HotReload {
        HTTP_REQUEST_BATCH("HTTPRequest"),

        HTTP_REQUEST_SPECIFIC("HTTPRequest_Specific"),

        PARSER_RESPONSE("ParseResponse"),

        PARSER_RESPONSE_SPECIFIC("ParseResponse_Specific"),

        DOWNLOAD_RESOURCE("DownloadResource"),

        DOWNLOAD_RESOURCE_PATCH("DownloadResource_Patch"),

        DIFF_PATH_FILE("DiffPatchFile"),

        VERIFY_FILE_MD5("VerifyFileMd5"),

        VERIFY_FILE_MD5_PATCH("VerifyFileMd5_Patch"),

        DECOMPRESSION_ZIP("DecompressionZip"),

        DECOMPRESSION_PATCH("DecompressionZip_Patch"),

        COMPLETION("HotLoadCompletion"),

        UNKNOWN("Unknown");

        private final String event;

        /**
         * Every constant shares the tag "HotReload".
         */
        private final String TAG = "HotReload";

        HotReload(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }

        public String getTag() {
            return TAG;
        }
    }

    /**
     * Codes are strings compared by value. Only SUCCESS's "0" makes report() also send TIME_SPEND.
     */
    public enum ErrorCode {
        UNKNOWN(""),

        SUCCESS("0"),

        FAIL("1");

        private final String code;

        ErrorCode(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }

    /**
     * 3905, the type of PERFORMANCE
     */
    public enum Performance {
        /**
         * 	When entering the React Native page
         */
        ENTER_PAGE("enter_page"),
        /**
         * When the user returns from the page sooner than the configured quick return time
         */
        USER_QUICK_RETURN("user_quick_return"),
        /**
         * When the user returns from the page sooner than the configured vague return time
         */
        USER_VAGUE_RETURN("user_vague_return"),
        /**
         * When the user returns from the page after the configured vague return time
         */
        USER_IMPATIENT_RETURN("user_impatient_return"),
        /**
         * When React Native page finish loading
         */
        REACT_NATIVE_LAUNCH_FINISH("react_native_launch_finish"),
        /**
         * When React Native page is not finish loading and user kill process or React Native process exits
         */
        USER_KILL_PROCESS("user_kill_process");

        /**
         * Goes into the event field. REACT_NATIVE_LAUNCH_FINISH's name is also put in extra on
         * return and kill events to tie them to the load.
         */
        private final String event;

        Performance(String event) {
            this.event = event;
        }

        public String getEvent() {
            return event;
        }
    }
}
