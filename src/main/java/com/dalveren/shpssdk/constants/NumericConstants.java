/*
 * Defines fixed int compile-time constants; the compiler copies them into using classes, so
 * changing one requires recompiling those classes.
 */
package com.dalveren.shpssdk.constants;

/**
 * Utility class for numeric constants.
 */
public final class NumericConstants {
    public static final int ONE = 1;
    public static final int FOUR_HUNDRED = 400;
    public static final int SEVENTY_FIVE = 75;
    public static final int TWO_THOUSAND_EIGHT_HUNDRED = 2800;
    public static final int ZERO = 0;
}
