/*
 * Holds fifteen String fields that StringDecoder.decode fills once, in declaration order, when
 * StringTable is first initialized. Like the other decoded constants, none are compile-time
 * constants, so callers read the decoded values at run time, and a throw from any decode call
 * stops the whole class from initializing.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Utility class for string table.
 */
public final class StringTable {
    public static final String TABLE_1 = StringDecoder.decode("2246", "vvvwvvuvv");
    public static final String TABLE_2 = StringDecoder.decode("2347", "wvuvvuvuu");
    public static final String TABLE_3 = StringDecoder.decode("2244", "vvvwwuuwu");
    public static final String TABLE_4 = StringDecoder.decode("2245", "vvuvvwvww");
    public static final String TABLE_5 = StringDecoder.decode("2243", "vwwwvvwwu");
    public static final String TABLE_6 = StringDecoder.decode("2242", "vwuuuuvuv");
    public static final String TABLE_7 = StringDecoder.decode("2340", "wvvvuvwuw");
    public static final String TABLE_8 = StringDecoder.decode("2341", "wvwwuuwvw");
    public static final String TABLE_9 = StringDecoder.decode("224D", "vuwuwwvvu");
    public static final String TABLE_10 = StringDecoder.decode("224C", "vuuuvwvvu");
    /**
     * First arguments switch from four to six characters at this field, and no two fields in this
     * class share a first argument.
     */
    public static final String TABLE_11 = StringDecoder.decode("214446", "uuvvwvwww");
    public static final String TABLE_12 = StringDecoder.decode("214647", "uwvvuuvwu");
    public static final String TABLE_13 = StringDecoder.decode("234745", "wvwwuvwwv");
    public static final String TABLE_14 = StringDecoder.decode("224744", "vvwwuwvww");
    public static final String TABLE_15 = StringDecoder.decode("224441", "vuuvwuvwv");
}
