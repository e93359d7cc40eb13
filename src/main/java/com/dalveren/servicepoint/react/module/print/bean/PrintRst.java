/*
 * Represents the outcome of a print as a status code with an optional message; toString shows
 * both, so new PrintRst(-14) prints PrintRst{status=-14, msg='null'}.
 */
package com.dalveren.servicepoint.react.module.print.bean;

/**
 * The codes -100 to -103 sit apart from -14, which falls in the same range as the module's
 * Bluetooth constants -10 to -13.
 */
public class PrintRst {
    /**
     * 打印PDF地址为空
     */
    public static final int STATUS_ERROR_PDF_URL_NULL = -100;
    /**
     * 打印PDF文件下载失败
     */
    public static final int STATUS_ERROR_PDF_DOWNLOAD = -101;
    /**
     * 请求参数错误
     */
    public static final int STATUS_PARAM_ERROR = -102;
    /**
     * 其他错误
     */
    public static final int STATUS_ERROR_OTHER = -103;
    /**
     * 已经有打印任务
     */
    public static final int STATUS_ALREADY_HAS_PRINTING_TASK = -14;

    public PrintRst(int status) {
        this.status = status;
    }


    public PrintRst(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    private int status;
    private String msg;

    @Override
    public String toString() {
        return "PrintRst{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                '}';
    }
}
