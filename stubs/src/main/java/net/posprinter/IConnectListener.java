package net.posprinter;

/** Stand-in (see POSConnect): connection status callbacks. */
public interface IConnectListener {
    int CONNECT_SUCCESS = 1;
    int CONNECT_FAIL = 3;

    void onStatus(int code, String connectInfo, String message);
}
