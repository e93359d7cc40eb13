/*
 * Holds sixty-five public String fields, each filled once at class initialization by passing a
 * fixed pair of literals to StringDecoder.decode. Because the initializers are method calls, the
 * fields are not compile-time constants, so other classes read them at run time and never have the
 * values copied into their own bytecode. The first use of StringConstants decodes all sixty-five
 * in declaration order.
 */
package com.dalveren.shpssdk.constants;

import com.dalveren.shpssdk.util.StringDecoder;

/**
 * Utility class for string constants.
 */
public final class StringConstants {
    /**
     * Every initializer here has the same shape: a first argument of hex-digit characters and a
     * nine-character second argument made only of u, v and w. If decode throws for any field,
     * class initialization fails with ExceptionInInitializerError, and later uses of
     * StringConstants fail with NoClassDefFoundError, so one bad pair breaks every field in the
     * class at once.
     */
    public  static final String CONSTANT_1 = StringDecoder.decode("2446", "wvvwuuuvu");
    /**
     * CONSTANT_2 and CONSTANT_4 pass the same first argument with different second arguments;
     * whether they yield equal strings is decided inside decode, so don't swap one field for the
     * other without checking.
     */
    public  static final String CONSTANT_2 = StringDecoder.decode("2644", "uuuwuvuvu");
    public  static final String CONSTANT_3 = StringDecoder.decode("2647", "uuwuwwwww");
    public  static final String CONSTANT_4 = StringDecoder.decode("2644", "uwuuvuwww");
    /**
     * CONSTANT_5 and CONSTANT_6 pair up the same way, as do CONSTANT_7 and CONSTANT_8 below, and
     * each field must keep its own second argument.
     */
    public  static final String CONSTANT_5 = StringDecoder.decode("2542", "vvvwwuuvw");
    public  static final String CONSTANT_6 = StringDecoder.decode("2542", "vwwuuvvuw");
    public  static final String CONSTANT_7 = StringDecoder.decode("2440", "wvuuuuvuv");
    public  static final String CONSTANT_8 = StringDecoder.decode("2440", "wwvuwvvwv");
    public  static final String CONSTANT_9 = StringDecoder.decode("264E", "uvvuwuwwu");
    public  static final String CONSTANT_10 = StringDecoder.decode("254E", "vwvwvuwwv");
    /**
     * From here on the first argument has six characters instead of four, but the decode call is
     * otherwise the same.
     */
    public  static final String CONSTANT_11 = StringDecoder.decode("254447", "vuwuuuvwu");
    public  static final String CONSTANT_12 = StringDecoder.decode("264646", "uwwuvwvwv");
    public  static final String CONSTANT_13 = StringDecoder.decode("244444", "wuvvuvwuw");
    /**
     * Shares its first argument with CONSTANT_34, just as CONSTANT_15 shares one with CONSTANT_37,
     * and the second arguments differ in each pair.
     */
    public  static final String CONSTANT_14 = StringDecoder.decode("264444", "uuwvuwwvv");
    public  static final String CONSTANT_15 = StringDecoder.decode("254441", "vuuvvwwuw");
    public  static final String CONSTANT_16 = StringDecoder.decode("254640", "vwuuvvvvw");
    public  static final String CONSTANT_17 = StringDecoder.decode("264440", "uuvuwwwwv");
    public  static final String CONSTANT_18 = StringDecoder.decode("264642", "uwuuuvwuw");
    public  static final String CONSTANT_19 = StringDecoder.decode("24464D", "wwuvvwwwv");
    public  static final String CONSTANT_20 = StringDecoder.decode("26464E", "uwwwwuuuv");
    public  static final String CONSTANT_21 = StringDecoder.decode("244745", "wuuvuwwvu");
    public  static final String CONSTANT_22 = StringDecoder.decode("264544", "uwuuvuuvw");
    public  static final String CONSTANT_23 = StringDecoder.decode("244447", "wvuvvvuuv");
    public  static final String CONSTANT_24 = StringDecoder.decode("264745", "uuvwvvvvv");
    public  static final String CONSTANT_25 = StringDecoder.decode("244741", "wuuwwwuvv");
    public  static final String CONSTANT_26 = StringDecoder.decode("254543", "vwvvvuvvv");
    public  static final String CONSTANT_27 = StringDecoder.decode("254541", "vwwuwvwuu");
    public  static final String CONSTANT_28 = StringDecoder.decode("244442", "wvuuwvwuv");
    public  static final String CONSTANT_29 = StringDecoder.decode("26444D", "uvuvwwwuw");
    public  static final String CONSTANT_30 = StringDecoder.decode("26444E", "uvwwwvuuw");
    public  static final String CONSTANT_31 = StringDecoder.decode("244445", "wwuvuvwvw");
    public  static final String CONSTANT_32 = StringDecoder.decode("264644", "uuuvwvvvu");
    public  static final String CONSTANT_33 = StringDecoder.decode("254444", "vwvuuwvvw");
    public  static final String CONSTANT_34 = StringDecoder.decode("264444", "uwwvvvwww");
    public  static final String CONSTANT_35 = StringDecoder.decode("264541", "uvuuvwwuv");
    public  static final String CONSTANT_36 = StringDecoder.decode("264540", "uvuuuvuvw");
    public  static final String CONSTANT_37 = StringDecoder.decode("254441", "vwwwwvuvw");
    public  static final String CONSTANT_38 = StringDecoder.decode("254542", "vvuwvvwvw");
    public  static final String CONSTANT_39 = StringDecoder.decode("26454F", "uvwvvuuwu");
    public  static final String CONSTANT_40 = StringDecoder.decode("24444C", "wwuuwwwvu");
    public  static final String CONSTANT_41 = StringDecoder.decode("264245", "uvuvuwwww");
    public  static final String CONSTANT_42 = StringDecoder.decode("254147", "vuvuvuuuv");
    public  static final String CONSTANT_43 = StringDecoder.decode("264147", "uuuvuuvuu");
    public  static final String CONSTANT_44 = StringDecoder.decode("254144", "vuwwvuvwu");
    public  static final String CONSTANT_45 = StringDecoder.decode("254341", "vwuwuvuwu");
    public  static final String CONSTANT_46 = StringDecoder.decode("254340", "vwuvwuwwv");
    public  static final String CONSTANT_47 = StringDecoder.decode("244140", "wuvvvwvwv");
    public  static final String CONSTANT_48 = StringDecoder.decode("244340", "wwwuvvuvu");
    public  static final String CONSTANT_49 = StringDecoder.decode("24414E", "wuvwwvwvw");
    public  static final String CONSTANT_50 = StringDecoder.decode("25434E", "vwwuuwvwu");
    public  static final String CONSTANT_51 = StringDecoder.decode("244047", "wuwwvuvuu");
    public  static final String CONSTANT_52 = StringDecoder.decode("264346", "uvwuvvvwv");
    /**
     * CONSTANT_53 and CONSTANT_63 also share a first argument, so keep both literal pairs intact
     * when editing either field.
     */
    public  static final String CONSTANT_53 = StringDecoder.decode("244345", "wvwwvvuww");
    public  static final String CONSTANT_54 = StringDecoder.decode("264344", "uvwvwvvuu");
    public  static final String CONSTANT_55 = StringDecoder.decode("264243", "uwwuuwvuw");
    public  static final String CONSTANT_56 = StringDecoder.decode("244042", "wuwwwuuuw");
    public  static final String CONSTANT_57 = StringDecoder.decode("254343", "vvuwvvwww");
    public  static final String CONSTANT_58 = StringDecoder.decode("264242", "uwuuwuvww");
    public  static final String CONSTANT_59 = StringDecoder.decode("25424E", "vwvuwwuuv");
    public  static final String CONSTANT_60 = StringDecoder.decode("26404F", "uuvuvuwww");
    public  static final String CONSTANT_61 = StringDecoder.decode("264145", "uwuwvvuuw");
    public  static final String CONSTANT_62 = StringDecoder.decode("244046", "wvwvwwwvv");
    public  static final String CONSTANT_63 = StringDecoder.decode("244345", "wuwvvuvvu");
    public  static final String CONSTANT_64 = StringDecoder.decode("254D4F", "vuvwvwuww");
    /**
     * As the last initializer, this runs only after the sixty-four above have decoded without
     * throwing, because static fields initialize strictly in textual order.
     */
    public  static final String CONSTANT_65 = StringDecoder.decode("254E46", "vwvvwwuvu");
}
