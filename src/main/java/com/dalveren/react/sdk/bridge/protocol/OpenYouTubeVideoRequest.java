package com.dalveren.react.sdk.bridge.protocol;

import com.dalveren.addon.common.Jsonable;

/**
 * The params of GAVideoPlayer.openYoutubeVideo (JSON), handed as they are to the module's helper
 * (no member of it is read yet).
 */
public class OpenYouTubeVideoRequest extends Jsonable {
}
