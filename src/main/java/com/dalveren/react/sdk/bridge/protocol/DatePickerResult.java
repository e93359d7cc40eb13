package com.dalveren.react.sdk.bridge.protocol;

/**
 * The answer of a date picker to a React page; the calendar picker resolves its promise with a
 * CalendarPickerResult as JSON.
 */
public class DatePickerResult {
}
