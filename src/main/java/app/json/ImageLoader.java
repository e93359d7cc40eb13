package app.json;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.zentadex.GlideRequestTracker;

public class ImageLoader {

    public static void load(String str, ImageView imageView, int placeHolderId, int errorHolderId) {
        // imageView must be non-null; its context is read before any request.
        RequestBuilder<?> request = Glide.with(imageView.getContext()).load(str).placeholder(placeHolderId);
        GlideRequestTracker.track(request, str).error(errorHolderId).into(imageView);
    }
}
