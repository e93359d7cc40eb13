package info;

/**
 * One row of the tracking info list: a section header (type 0, no count) or a data row (type 2).
 */
public class TrackInfoItem {
    public final int type;
    public final String name;
    public final Integer count;

    public TrackInfoItem(int type, String name, Integer count) {
        this.type = type;
        this.name = name;
        this.count = count;
    }
}
