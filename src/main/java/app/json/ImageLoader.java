package app.json;

import android.widget.ImageView;

public class ImageLoader {

    public static void load(String str, ImageView imageView, int placeHolderId, int errorHolderId) {
        // imageView must be non-null; its context is read before any request.
        l1.c_2 request = (l1.c_2) com.bumptech.glide.a_2.u(imageView.getContext()).h(str).Z(placeHolderId);
        ((l1.c_2) request.j(errorHolderId)).C0(imageView);
    }
}
