/*
 * Holds string constants that StringDecoder decodes from hex-style literals, each with its own
 * key, once when the class is initialized. Also builds a package-specific key from the app's
 * package name.
 */
package com.dalveren.shpssdk.storage;

import android.content.Context;

import com.dalveren.shpssdk.util.StringDecoder;

public class AppConstants {
    /**
     * Each field is decoded during static initialization, so any exception thrown by decode
     * surfaces as a class initialization error on first use of AppConstants.
     */
    public static final String encodedString01 = StringDecoder.decode("141819021319024C5858","wwwvvwvvw");
    public static final String encodedString02 = StringDecoder.decode("58","wvvvuvuuu");
    public static final String encodedString03 = StringDecoder.decode("0503071F1B1029051002","vwuvuwvvu");
    public static final String encodedString04 = StringDecoder.decode("0603041E1B11","uwvwuvwuw");
    public static final String encodedString05 = StringDecoder.decode("1C1B01","uuuuvuwwv");
    public static final String encodedString06 = StringDecoder.decode("1B1A1B10","wuuwuvuvv");
    public static final String encodedString07 = StringDecoder.decode("101B1A1401","vwuuuvwuw");
    public static final String encodedString08 = StringDecoder.decode("151A191A13141B","wuvvvuuww");
    public static final String encodedString09 = StringDecoder.decode("0016190013","vwuuvwvvu");
    public static final String encodedString10 = StringDecoder.decode("1B031B1A","uvwvwuvww");
    public static final String encodedString11 = StringDecoder.decode("161A1901171E18","uuwuvwvvu");
    public static final String encodedString12 = StringDecoder.decode("151B131619","vwvwwuwww");
    public static final String encodedString13 = StringDecoder.decode("11100329161B1B","vuwvwwwwu");
    public static final String encodedString14 = StringDecoder.decode("1600050618072A18161810","uuwuwuuvw");
    public static final String encodedString15 = StringDecoder.decode("15030406180529020E0613","vvvuwwvvw");
    public static final String encodedString16 = StringDecoder.decode("1402040518052800161B0213","wwvvwwwvw");

    /**
     * Public constructor, though every member is static.
     */
    public AppConstants() {
    }

    /**
     * The result is encodedString01, then the package name, then a second decoded suffix, joined
     * in that order; a null context throws NullPointerException.
     */
    public static String getPackageKey(Context context) {
        return encodedString01 +context.getPackageName()+StringDecoder.decode("591A1F155B0606","wvvwuuuuu");
    }
}
