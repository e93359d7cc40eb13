/*
 * Chainable collector that keeps strings in insertion order and returns them as an array or as one
 * joined string.
 */
package app.util.common;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集字符串，toString 时每一项前都加一个空格后拼接
 */

public class StringCollector {
    public final List<String> items = new ArrayList<>();

    public StringCollector add(String item) {
        items.add(item);
        return this;
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public String[] toArray() {
        return items.toArray(new String[0]);
    }

    @Override
    public String toString() {
        // Each item gets a leading space: adding a then b gives " a b", and no items give an empty
        // string.
        StringBuilder buffer = new StringBuilder();
        for (String item : items) {
            buffer.append(" ").append(item);
        }
        return buffer.toString();
    }

}
