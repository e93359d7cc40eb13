package zendarex;

/**
 * A callback handed to a service. A sticky callback stays registered after it was called.
 */
public interface RemoteCallback {
    default boolean isStick() {
        return false;
    }

    void onRemoteCall(RpcMessage rpcMessage);
}
