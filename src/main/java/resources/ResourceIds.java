/*
 * Holds one public int constant naming a resource id.
 */
package resources;

public final class ResourceIds {

  public static final int menuIconLayout = 0x7f0600c4;
}
