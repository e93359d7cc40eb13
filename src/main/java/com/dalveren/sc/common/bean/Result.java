package com.dalveren.sc.common.bean;

/**
 * The server's reply envelope: a return code (0 is success), its message and the payload.
 */
public class Result<T> {
    public int retcode;
    public String message;
    public T data;

    public Result(T data) {
        this.data = data;
    }

    public Result(T data, int retcode) {
        this(data, retcode, null);
    }

    /** The same outcome (code and message) carrying other data. */
    public static <N> Result<N> convertToNewResult(Result<?> result, N data) {
        return new Result<>(data, result.retcode, result.message);
    }

    public Result(T data, int retcode, String message) {
        this.data = data;
        this.retcode = retcode;
        this.message = message;
    }

    public boolean isSuccess() {
        return retcode == 0;
    }

    /**
     * Success that also carries a payload.
     */
    public boolean isStrictSuccess() {
        return isSuccess() && data != null;
    }

    public String getErrorMessage() {
        return isSuccess() ? null : message;
    }
}
