/*
 * Declares two decode options for GIFs: the decode format, defaulting to DecodeFormat.DEFAULT, and
 * a flag that turns animation off, defaulting to false.
 */
package app.gif;

import com.bumptech.glide.load.DecodeFormat;

import app.cache3.Option;

public final class GifOptions {
    public static final Option<DecodeFormat> decodeFormat =
            Option.of("com.bumptech.glide.load.resource.gif.GifOptions.DecodeFormat", DecodeFormat.DEFAULT);

    public static final Option<Boolean> disableAnimation =
            Option.of("com.bumptech.glide.load.resource.gif.GifOptions.DisableAnimation", false);
}
