package com.dalveren.react.sdk.bridge.protocol;

import com.dalveren.addon.common.Jsonable;

/**
 * The answer to GetRecentImageRequest.
 */
public class GetRecentImageResponse extends Jsonable {
}
