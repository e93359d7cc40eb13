package count;

/** The task totals of the three status tabs, in tab order. */
public class TabCounts {

    private final int firstCount;
    private final int secondCount;
    private final int thirdCount;

    public TabCounts(int firstCount, int secondCount, int thirdCount) {
        this.firstCount = firstCount;
        this.secondCount = secondCount;
        this.thirdCount = thirdCount;
    }

    public int getFirstCount() {
        return firstCount;
    }

    public int getSecondCount() {
        return secondCount;
    }

    public int getThirdCount() {
        return thirdCount;
    }
}
