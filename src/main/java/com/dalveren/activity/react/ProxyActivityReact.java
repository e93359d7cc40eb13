/*
 * Empty subclass of the SDK's proxy activity under this package's name.
 */
package com.dalveren.activity.react;

import com.dalveren.react.sdk.activity.ProxyActivity;

public class ProxyActivityReact extends ProxyActivity {

}
