/*
 * String helpers that map collection elements to text and join them with a delimiter, used to
 * build SQL column lists.
 */
package db;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.Iterator;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Provides various helpful methods for collections
 */
public final class CollectionJoiner {

    @NonNull
    public static <T> String joinItems(@NonNull Collection<T> items, String delimiter, @NonNull Function<T, String> mapper) {
        // An empty collection gives an empty string, so the first next() call below always has an
        // element.
        if (items.isEmpty()) {
            return "";
        }

        Iterator<T> iterator = items.iterator();
        StringBuilder result = new StringBuilder();
        // The first item is written without a delimiter and each later one is prefixed, so [a, b,
        // c] with ", " yields "a, b, c".
        result.append(mapper.apply(iterator.next()));
        while (iterator.hasNext()) {

            result.append(delimiter).append(mapper.apply(iterator.next()));
        }
        return result.toString();
    }

    @NonNull
    public static <T1, T2> String joinPairs(@NonNull Collection<T1> coll1, @NonNull Collection<T2> coll2, String delimiter, @NonNull BiFunction<T1, T2, String> mapper) {
        // Any empty input or a size mismatch returns an empty string, so both iterators advance in
        // step and run out together.
        if (coll1.isEmpty() || coll2.isEmpty() || coll1.size() != coll2.size()) {
            return "";
        }
        Iterator<T1> it1 = coll1.iterator();
        Iterator<T2> it2 = coll2.iterator();

        StringBuilder result = new StringBuilder();
        result.append(mapper.apply(it1.next(), it2.next()));
        while (it1.hasNext()) {
            result.append(delimiter).append(mapper.apply(it1.next(), it2.next()));
        }
        return result.toString();
    }
}
