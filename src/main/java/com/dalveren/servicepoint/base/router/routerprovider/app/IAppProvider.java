/*
 * ARouter service interface whose one method builds an Intent for the caller.
 */
package com.dalveren.servicepoint.base.router.routerprovider.app;

import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppProvider extends IProvider {
    Intent createIntent();
}
