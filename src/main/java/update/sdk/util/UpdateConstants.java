/*
 * Declares a final holder class with no members.
 */
package update.sdk.util;

public final class UpdateConstants {
}
