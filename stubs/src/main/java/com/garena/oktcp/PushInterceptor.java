/*
 * STAND-IN for the outside OkTcp library: the push-packet interceptor type that the APM's OkTcp
 * hooks name. Members: only those the code calls.
 */
package com.garena.oktcp;

public interface PushInterceptor {
}
