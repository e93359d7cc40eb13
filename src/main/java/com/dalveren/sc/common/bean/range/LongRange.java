/*
 * Immutable closed range of longs with both bounds inclusive, checked on construction so lower
 * never exceeds upper. Besides clamping and membership tests it offers extend, which gives the
 * smallest range covering both inputs, and intersect, which gives the overlap or null. These reuse
 * an existing instance when one range already covers the other and otherwise build a new one, so
 * this object never changes. equals and hashCode both use the two bounds.
 */
package com.dalveren.sc.common.bean.range;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/**
 * 整数闭区间
 */
public final class LongRange {
    /**
     * 区间下限，包括该值
     */
    private final long mLower;
    /**
     * 区间上限，包括该值
     */
    private final long mUpper;

    /**
     * {@link LongRange 区间}构造器
     *
     * @param lower 区间下限，包括该值
     * @param upper 区间上限，包括该值
     * @throws IllegalArgumentException 当区间下限值大于上限值时抛出该错误
     */
    public LongRange(long lower, long upper) {
        // Equal bounds are allowed and give a one-value range such as [4, 4].
        if (lower > upper) {
            throw new IllegalArgumentException("lower must be less than or equal to upper");
        }

        mLower = lower;
        mUpper = upper;
    }

    public static LongRange create(long lower, long upper) {
        return new LongRange(lower, upper);
    }

    public long getLower() {
        return mLower;
    }

    public long getUpper() {
        return mUpper;
    }

    /**
     * Example on [0, 10]: -3 gives 0, 12 gives 10, and 7 stays 7.
     */
    public long clamp(long l) {
        if (l < mLower) {
            return mLower;
        } else if (l > mUpper) {
            return mUpper;
        } else {
            return l;
        }
    }

    public boolean contains(long l) {
        return mLower <= l && l <= mUpper;
    }

    /**
     * True when the given range lies wholly inside, bounds included; equal ranges contain each
     * other.
     */
    public boolean contains(@NonNull LongRange range) {
        Objects.requireNonNull(range, "range must not be null");

        return mLower <= range.mLower && range.mUpper <= mUpper;
    }

    /**
     * 扩展当前的区间视界，移除其中的交集。
     * 如果衍生的区间中不包含当前对象，则返回另外一个区间对象的实例
     *
     * @param range 待扩展的区间（衍生区间）
     * @return 当前视界扩展后的区间对象实例，不会修改当前对象
     */
    public LongRange extend(@NonNull LongRange range) {
        Objects.requireNonNull(range, "range must not be null");

        int lower = Long.compare(range.mLower, mLower);
        int upper = Long.compare(range.mUpper, mUpper);

        // When range covers this, including when the two are equal, the argument instance is
        // returned, not this.
        if (lower <= 0 && upper >= 0) {
            // range > current
            return range;
        } else if (lower >= 0 && upper <= 0) {
            // range < current
            return this;
        } else {
            // Takes the smaller lower and the larger upper, so the result also covers any gap: [1,
            // 5] extended by [3, 8] gives [1, 8], and disjoint [1, 2] by [5, 6] gives [1, 6].
            return LongRange.create(
                    lower >= 0 ? mLower : range.mLower,
                    upper <= 0 ? mUpper : range.mUpper
            );
        }
    }

    @Nullable
    public LongRange intersect(@NonNull LongRange range) {
        Objects.requireNonNull(range, "range must not be null");

        int lower = Long.compare(range.mLower, mLower);
        int upper = Long.compare(range.mUpper, mUpper);

        if (lower <= 0 && upper >= 0) {
            // range > current
            return this;
        } else if (lower >= 0 && upper <= 0) {
            // range < current
            return range;
        } else {
            // Takes the larger lower and the smaller upper: [1, 5] and [3, 8] give [3, 5];
            // touching [1, 3] and [3, 6] give [3, 3].
            long newLower = lower <= 0 ? mLower : range.mLower;
            long newUpper = upper >= 0 ? mUpper : range.mUpper;

            // Disjoint ranges leave the lower above the upper, e.g. [1, 2] and [5, 6] give 5 > 2,
            // so null is returned instead of the constructor throwing.
            if (newLower > newUpper) {
                return null;
            } else {
                return new LongRange(newLower, newUpper);
            }
        }
    }

    /**
     * 扩展当前的区间视界，移除其中的交集。
     * 如果衍生的区间中不包含当前对象，则返回另外一个区间对象的实例
     *
     * @param lower 衍生区间的下限值
     * @param upper 衍生区间的上限值
     * @return 当前视界扩展后的区间对象实例，不会修改当前对象
     */
    public LongRange extend(long lower, long upper) {
        int lowerCompare = Long.compare(lower, mLower);
        int upperCompare = Long.compare(upper, mUpper);

        // The two arguments are not checked against each other: (4, 2) on [1, 5] counts as inside
        // and returns this. The created result takes the min and max with this range's own bounds,
        // so it can never be inverted.
        if (lowerCompare >= 0 && upperCompare <= 0) {
            // range < current
            return this;
        } else {
            return LongRange.create(
                    lowerCompare >= 0 ? mLower : lower,
                    upperCompare <= 0 ? mUpper : upper
            );
        }
    }

    /**
     * Widens to include one value: [1, 5] extended by 9 gives [1, 9], while 3 returns this.
     */
    public LongRange extend(long l) {
        return this.extend(l, l);
    }

    /**
     * Can return null when there is no overlap; an inverted pair such as (4, 2) on [1, 5] gives 4
     * > 2 and so null.
     */
    public LongRange intersect(long lower, long upper) {
        int lowerCompare = Long.compare(lower, mLower);
        int upperCompare = Long.compare(upper, mUpper);

        if (lowerCompare <= 0 && upperCompare >= 0) {
            // l,u > current
            return this;
        } else {
            long newLower = lowerCompare <= 0 ? mLower : lower;
            long newUpper = upperCompare >= 0 ? mUpper : upper;

            if (newLower > newUpper) {
                return null;
            } else {
                return new LongRange(newLower, newUpper);
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (this == o) {
            return true;
        }
        if (o instanceof LongRange) {
            LongRange other = (LongRange) o;
            return (mLower == other.mLower)
                    && (mUpper == other.mUpper);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mLower, mUpper);
    }

    @NonNull
    @Override
    public String toString() {
        return "[" + mLower + ", " + mUpper + "]";
    }
}
