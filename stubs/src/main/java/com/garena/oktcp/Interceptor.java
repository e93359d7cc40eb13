/*
 * STAND-IN for the outside OkTcp library (a TCP client, not served by Maven Central): the
 * request interceptor type that the APM's OkTcp hooks name. Members: only those the code calls.
 */
package com.garena.oktcp;

public interface Interceptor {
}
