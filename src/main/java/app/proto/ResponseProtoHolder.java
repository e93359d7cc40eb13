/*
 * Generic holder for a response's status code, error text and optional payload, with getters and a
 * toString that prints all three values.
 */
package app.proto;

import androidx.annotation.Nullable;

public class ResponseProtoHolder<T> {

  public int       code;
  public String    error;
  @Nullable
  public T         data;

  public int getCode() {
    return code;
  }

  public @Nullable T getData() {
    return data;
  }

  public String getError() {
    return error;
  }

  @Override public String toString() {
    return "ResponseProtoHolder{" +
        "code=" + code +
        ", error='" + error + '\'' +
        ", data=" + data +
        '}';
  }
}
