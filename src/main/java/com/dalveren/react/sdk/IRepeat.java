package com.dalveren.react.sdk;

/**
 * Marks a listener that stays registered after it was called once.
 */
public interface IRepeat {
}
