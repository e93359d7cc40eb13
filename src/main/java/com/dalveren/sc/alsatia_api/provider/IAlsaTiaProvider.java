/*
 * Declares a provider contract with a single init method that receives an Android Context.
 */
package com.dalveren.sc.alsatia_api.provider;

import android.content.Context;

public interface IAlsaTiaProvider {

    void init(Context context);
}
