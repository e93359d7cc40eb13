package com.dalveren.react.sdk.bridge.protocol;

/**
 * A React page's request for the most recent image.
 */
public class GetRecentImageRequest {
}
