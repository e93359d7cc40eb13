package request;

/**
 * Told the outcome of an add-on's permission request.
 */
public interface PermissionCallback {
}
