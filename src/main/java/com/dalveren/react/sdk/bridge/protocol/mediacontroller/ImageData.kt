package com.dalveren.react.sdk.bridge.protocol.mediacontroller

import com.dalveren.navigator.Jsonable

/**
 * One image handed back to JS by the image responses (no member of it is read yet).
 */
class ImageData : Jsonable()
