package api;

/**
 * Paths of the receive-task API. Every screen passes its source ("from"); 2004 is the service
 * point's own parcel receiving, and is the only source with its own paths so far.
 */
public class ReceiveUrls {

    private static String prefix(int from) {
        return "/sp-api/point/receive_task";
    }

    public static String listUrl(int from) {
        return prefix(from) + "/list";
    }

    public static String createUrl(int from) {
        return prefix(from) + "/create";
    }

    public static String findTaskInProgressByPhoneNo(int from) {
        return prefix(from) + "/search";
    }

    public static String orderListUrl(int from) {
        return prefix(from) + "/order/list";
    }

    public static String taskDetailUrl(int from) {
        return prefix(from) + "/detail";
    }

    public static String receiveOrderUrl(int from) {
        return prefix(from) + "/order/receive";
    }

    public static String completeTaskUrl(int from) {
        return prefix(from) + "/complete";
    }
}
