package com.dalveren.react.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an API that must be called from the main process.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface MainProcess {
}
