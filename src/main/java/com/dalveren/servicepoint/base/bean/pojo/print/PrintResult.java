package com.dalveren.servicepoint.base.bean.pojo.print;

/**
 * The outcome of a printer step: status 0 connected, 1 printed, 2 all pages printed; a negative
 * status is a failure with its message.
 */
public class PrintResult<T> {

    private final int status;
    private final String msg;

    public PrintResult(int status) {
        this(status, null);
    }

    public PrintResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "PrintResult{status=" + status + ", msg=" + msg + "}";
    }
}
