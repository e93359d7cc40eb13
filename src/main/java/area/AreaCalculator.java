/*
 * Computes the total area covered by a list of axis-aligned rectangles, counting overlaps once,
 * with a sweep line moving along the x axis. Each rectangle is read as {y1, x1, y2, x2}. Each
 * rectangle gives an opening event at x1 and a closing event at x2, and the events are sorted by
 * x. Between two consecutive event x values, the y length covered by the open rectangles is
 * multiplied by the gap. SegmentTree keeps that covered length over the sorted distinct y values,
 * and each update returns the new total.
 */
package area;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AreaCalculator {
    public static int computeArea(ArrayList<int[]> rectangles) {
        // Each event is {x, +1 for open or -1 for close, y1, y2}, so the array holds exactly two
        // rows per rectangle.
        int[][] events = new int[2 * rectangles.size()][];
        Set<Integer> yCoords = new HashSet<>();
        int idx = 0;
        for (int[] rect : rectangles) {
            events[idx++] = new int[] {rect[1], 1, rect[0], rect[2]};
            events[idx++] = new int[] {rect[3], -1, rect[0], rect[2]};
            yCoords.add(rect[0]);
            yCoords.add(rect[2]);
        }

        Arrays.sort(events, (a, b) -> compareEvents(a, b));

        Integer[] yCoordsArray = yCoords.toArray(new Integer[0]);
        Arrays.sort(yCoordsArray);
        Map<Integer, Integer> yCoordMap = new HashMap<>();
        for (int i = 0; i < yCoordsArray.length; i++) {
            yCoordMap.put(yCoordsArray[i], i);
        }

        SegmentTree segmentTree = new SegmentTree(0, yCoordsArray.length - 1, yCoordsArray);

        long totalArea = 0;
        long prevArea = 0;
        // At least one rectangle is required, because events[0] is read without a check.
        int prevX = events[0][0];

        for (int[] event : events) {
            int currX = event[0];
            int type = event[1];
            int y1 = event[2];
            int y2 = event[3];

            // prevArea is the covered y length left by the previous event, so this adds that
            // strip's area. Events sharing an x add zero width, so their order from compareEvents
            // does not change the sum.
            totalArea += prevArea * (currX - prevX);

            // y1 and y2 hold the rect[0] and rect[2] bounds, mapped to their sorted indices in the
            // tree.
            prevArea = segmentTree.update(yCoordMap.get(y1), yCoordMap.get(y2), type);
            prevX = currX;
        }

        // The long sum is reduced modulo 1000000007 before being narrowed to int. For one
        // rectangle {0, 0, 2, 3}, y maps 0→0 and 2→1, the first event covers length 2, and the
        // second adds 2 * 3 = 6.
        return (int) (totalArea % 1000000007);
    }

    public static int compareEvents(int[] a, int[] b) {
        return Integer.compare(a[0], b[0]);
    }

    public static class SegmentTree {
        public int start, end;
        public Integer[] coords;
        public SegmentTree left, right;
        public int count;
        public long coveredLength;

        public SegmentTree(int start, int end, Integer[] coords) {
            this.start = start;
            this.end = end;
            this.coords = coords;
            this.left = null;
            this.right = null;
            this.count = 0;
            this.coveredLength = 0;
        }

        public SegmentTree getLeft() {
            if (left == null) {
                left = new SegmentTree(start, mid(), coords);
            }
            return left;
        }

        public SegmentTree getRight() {
            if (right == null) {
                right = new SegmentTree(mid(), end, coords);
            }
            return right;
        }

        public int mid() {
            return start + (end - start) / 2;
        }

        /**
         * Adds val to the count of every node whose index range [start, end] exactly matches a
         * piece of [i, j]. Counts are never pushed down to children. Empty ranges (i >= j) change
         * nothing and return 0.
         */
        public long update(int i, int j, int val) {
            if (i >= j) {
                return 0;
            }
            if (start == i && end == j) {
                count += val;
            } else {
                // Both children share the mid index, so the two clipped ranges meet at mid, and a
                // side that receives an empty range returns at once.
                getLeft().update(i, Math.min(mid(), j), val);
                getRight().update(Math.max(mid(), i), j, val);
            }
            // A positive count means some open rectangle spans this whole node, so its full y
            // length counts. Otherwise the length comes from the children's stored fields,
            // creating empty children with zero length if needed.
            if (count > 0) {
                coveredLength = coords[end] - coords[start];
            } else {
                coveredLength = getLeft().coveredLength + getRight().coveredLength;
            }
            return coveredLength;
        }
    }
}
