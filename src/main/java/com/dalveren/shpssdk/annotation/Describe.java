/*
 * Runtime-retained annotation for fields and methods carrying a required description and optional
 * tags, so reflection can read them.
 */
package com.dalveren.shpssdk.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface Describe {
    String description(); //简要描述
    String[] tags() default {}; //标签
}
