package com.dalveren.react.sdk.bridge.protocol;

/**
 * What JS gets back from a popup: {"action": n}, the button or the dismissal that closed it.
 */
public class PopupResponse {
    private final int action;

    private PopupResponse(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }

    public static class Builder {
        private int action;

        public Builder action(int action) {
            this.action = action;
            return this;
        }

        public PopupResponse build() {
            return new PopupResponse(action);
        }
    }
}
