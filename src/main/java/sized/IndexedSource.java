/*
 * Sized source returning a string for each index position.
 */
package sized;

public interface IndexedSource<T> {

    int size();

    String get(int index);

}
