/*
 * Declares an empty public class with no fields or methods.
 */
package camera2;

public class Placeholder {
}
