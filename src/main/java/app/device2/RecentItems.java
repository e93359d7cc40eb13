/*
 * Keeps a process-wide list of the last twenty recorded strings, oldest first, and reports when a
 * recorded item steps back to the entry before the last.
 */
package app.device2;

import java.util.LinkedList;

public class RecentItems {

    public final int capacity = 20;
    public final LinkedList<String> history = new LinkedList<>();


    public static class InstanceHolder {
        /**
         * Created eagerly when the holder class is first initialized, so both getInstance methods
         * return this same object.
         */
        public static volatile RecentItems instance = new RecentItems();

        public static RecentItems getInstance() {
            return instance;
        }
    }

    public static RecentItems getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean contains(String item) {
        return history.contains(item);
    }

    public boolean recordItem(String item) {
        return recordItem(item, false);
    }

    // Returns true when the item matches the entry before the last one; the last entry is then dropped.
    public boolean recordItem(String item, boolean once) {
        // With once set the list is emptied first, so the item is simply appended and the call
        // returns false.
        if (once) {
            history.clear();
        }
        int index = history.lastIndexOf(item);
        if (index >= 0) {
            if (index == history.size() - 1) {
                return false;
            } else if (index == history.size() - 2) {
                history.pollLast();
                return true;
            }
        }
        if (history.size() >= capacity) {
            history.pollFirst();
        }
        history.addLast(item);
        return false;
    }
}
