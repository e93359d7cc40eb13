/*
 * Copies the generated R.id.resource_id value into a static constant on class initialization.
 */
package app.res3;

public final class ResourceIds {

    public static final int resourceId;

    static {
        resourceId = R.id.resource_id;
    }
}
