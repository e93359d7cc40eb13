/*
 * Source-only int constants that name the message kinds passed as msgId in messaging calls.
 */
package com.dalveren.react.sdk.messagemanager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MESSAGE {

  int EMIT_JS_EVENT = 1;
  int RELOAD_BUNDLE = 2;
  int DESTROY_REACT_RUNTIME = 3;

}
