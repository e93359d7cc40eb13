/*
 * Loads url into imageView with Glide and shows placeHolderId while loading; the request goes
 * through GlideRequestTracker.track with the url before errorHolderId and the target are set.
 */
package app.json;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.zentadex.GlideRequestTracker;

public class ImageLoader {

    public static void load(String url, ImageView imageView, int placeHolderId, int errorHolderId) {
        RequestBuilder<?> request = Glide.with(imageView.getContext()).load(url).placeholder(placeHolderId);
        GlideRequestTracker.track(request, url).error(errorHolderId).into(imageView);
    }
}
