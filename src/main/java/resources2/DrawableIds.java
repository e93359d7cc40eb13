/*
 * Holds a drawable identifier constant and an alias to the picker default image.
 */
package resources2;

public final class DrawableIds {
    public final static int ID;
    public final static int DEFAULT_IMAGE = com.dalveren.servicepoint.R.drawable.picker_default_image;

    static {
        ID = 2131231125;
    }
}
