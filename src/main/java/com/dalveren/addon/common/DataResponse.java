package com.dalveren.addon.common;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * DataResponse format:
 * {
 * data: JSONObject,
 * error: Int,
 * errorMessage: String
 * }
 */
public class DataResponse<T extends Jsonable> extends Jsonable {
    /**
     * Shared placeholder used whenever no data is given, so the data field is never null.
     */
    private static final Jsonable emptyJsonable = new Jsonable() {
    };

    @SerializedName("data")
    @NonNull
    private final Jsonable data;

    @SerializedName("error")
    private final int error;

    @SerializedName("errorMessage")
    @NonNull
    private final String errorMessage;

    /**
     * Error code 0 marks success. Every error() factory uses 1 unless a code is passed, and
     * factories without a message store an empty string rather than null.
     */
    private DataResponse(int errorCode, @NonNull Jsonable data, @NonNull String errorMessage) {
        this.error = errorCode;
        this.data = data;
        this.errorMessage = errorMessage;
    }

    /**
     * Returns Jsonable, not T, so callers must cast. Responses built without data return the
     * shared empty placeholder instead.
     */
    @NonNull
    public Jsonable getData() {
        return data;
    }

    public int getError() {
        return error;
    }

    @NonNull
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * error
     *
     * @param errorMessage error message
     * @param <T>          data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> error(@NonNull String errorMessage) {
        return new DataResponse<>(1, emptyJsonable, errorMessage);
    }

    /**
     * error
     *
     * @param <T> data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> error() {
        return new DataResponse<>(1, emptyJsonable, "");
    }

    /**
     * success
     *
     * @param <T> data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> success() {
        return new DataResponse<>(0, emptyJsonable, "");
    }

    /**
     * success
     *
     * @param data response data
     * @param <T>  data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> success(@NonNull T data) {
        return new DataResponse<>(0, data, "");
    }

    /**
     * error
     *
     * @param errorCode    error code
     * @param errorMessage error message
     * @param <T>          data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> error(int errorCode, @NonNull String errorMessage) {
        return new DataResponse<>(errorCode, emptyJsonable, errorMessage);
    }

    /**
     * error
     *
     * @param errorCode error code
     * @param data      response data
     * @param <T>       data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> error(int errorCode, @NonNull T data) {
        // The code is not checked, so passing 0 builds a response that looks the same as
        // success(data).
        return new DataResponse<>(errorCode, data, "");
    }

    /**
     * response
     *
     * @param errorCode    error code
     * @param data         response data
     * @param errorMessage error message
     * @param <T>          data type
     * @return DataResponse object
     */
    public static <T extends Jsonable> DataResponse<T> error(int errorCode, @NonNull T data, @NonNull String errorMessage) {
        // This is the only factory that sets the code, the data and the message together.
        return new DataResponse<>(errorCode, data, errorMessage);
    }
}
