package com.dalveren.react.sdk.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an SDK-internal API that apps should not call.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Hide {
}
