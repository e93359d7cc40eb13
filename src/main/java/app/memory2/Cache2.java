/*
 * String-keyed store of image responses with put and get.
 */
package app.memory2;

import image.loader.ImageResponse;

public interface Cache2 {
    void put(String key, ImageResponse value);

    ImageResponse get(String key);
}
