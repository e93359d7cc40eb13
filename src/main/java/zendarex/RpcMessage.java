package zendarex;

import android.os.Bundle;

/**
 * A message handed to a RemoteCallback: a code and a bundle of data.
 */
public class RpcMessage {
    public int code;
    public final Bundle data = new Bundle();

    public RpcMessage() {
    }

    public RpcMessage(int code) {
        this.code = code;
    }
}
