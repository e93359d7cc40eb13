/*
 * Holds thirty-two String fields, each set by a StringDecoder.decode call on a fixed pair of
 * literals, run in declaration order on first use of TextConstants. Since the values come from
 * method calls, they are not inlined into other classes, so a change in the decoding reaches
 * callers without recompiling them. A throw from any decode call makes the whole class fail to
 * initialize.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Utility class for text constants.
 */
public class TextConstants {
    /**
     * Every second argument in this class is nine characters drawn from u, v and w, the same shape
     * used by StringConstants and StringTable.
     */
    public static final String TEXT_1 = StringDecoder.decode("3946", "vvuwvuuww");
    public static final String TEXT_2 = StringDecoder.decode("3A46", "uwwwuvwvv");
    public static final String TEXT_3 = StringDecoder.decode("3944", "vvuuuvvvw");
    public static final String TEXT_4 = StringDecoder.decode("3A44", "uwuwuuuvw");
    /**
     * TEXT_5 and TEXT_8 share this first argument but differ in the second; whether their values
     * match is decided by decode, so don't replace one with the other without checking.
     */
    public static final String TEXT_5 = StringDecoder.decode("3942", "vvvwwvuuw");
    public static final String TEXT_6 = StringDecoder.decode("3943", "vvvuuwwuw");
    public static final String TEXT_7 = StringDecoder.decode("3843", "wuuvwvuwv");
    public static final String TEXT_8 = StringDecoder.decode("3942", "vuvwwwvww");
    public static final String TEXT_9 = StringDecoder.decode("384D", "wuwwwwwwu");
    public static final String TEXT_10 = StringDecoder.decode("394F", "vvvuvvvww");
    /**
     * Six-character first arguments start here, while the ten fields above use four.
     */
    public static final String TEXT_11 = StringDecoder.decode("394447", "vuwvuuuvu");
    public static final String TEXT_12 = StringDecoder.decode("3A4447", "uuvvvwuuu");
    public static final String TEXT_13 = StringDecoder.decode("384747", "wvuvvwvwu");
    public static final String TEXT_14 = StringDecoder.decode("384644", "wwwwwwwuv");
    public static final String TEXT_15 = StringDecoder.decode("384643", "wwwwwwvuw");
    public static final String TEXT_16 = StringDecoder.decode("3A4743", "uvvvwuvwv");
    public static final String TEXT_17 = StringDecoder.decode("394641", "vwwvwvvvw");
    public static final String TEXT_18 = StringDecoder.decode("384741", "wvvwvvvvv");
    public static final String TEXT_19 = StringDecoder.decode("39464D", "vwuuvwvvw");
    public static final String TEXT_20 = StringDecoder.decode("38474E", "wvwvvuuuv");
    public static final String TEXT_21 = StringDecoder.decode("394445", "vvuvuwwvu");
    public static final String TEXT_22 = StringDecoder.decode("394546", "vwwwvuwvu");
    public static final String TEXT_23 = StringDecoder.decode("3A4444", "uvvwvuvvw");
    public static final String TEXT_24 = StringDecoder.decode("384746", "wuuvvuvvw");
    public static final String TEXT_25 = StringDecoder.decode("394441", "vvuwvvwvu");
    public static final String TEXT_26 = StringDecoder.decode("3A4740", "uuuvuvuuv");
    public static final String TEXT_27 = StringDecoder.decode("3A4541", "uwwuvvwuu");
    public static final String TEXT_28 = StringDecoder.decode("3A4542", "uwuvuuwww");
    public static final String TEXT_29 = StringDecoder.decode("38474F", "wuwwwuwww");
    public static final String TEXT_30 = StringDecoder.decode("39454C", "vwuvwuuww");
    public static final String TEXT_31 = StringDecoder.decode("3A4546", "uvvuvuwuu");
    public static final String TEXT_32 = StringDecoder.decode("3A4547", "uvvuvuuwu");
}
