/*
 * Contract for turning an OkHttp Response into a T; implementations may throw any Throwable.
 */
package app.download2;

import okhttp3.Response;

/**
 *  OkHttp响应结果转换器
 */
public interface ResponseConverter<T> {

    T convert(Response response) throws Throwable;
}
