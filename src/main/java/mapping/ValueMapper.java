/*
 * Contract that maps an int id to three separate int values, one per method.
 */
package mapping;

public interface ValueMapper {

    int mapFirst(int id);

    int mapSecond(int id);

    int mapThird(int id);

}
