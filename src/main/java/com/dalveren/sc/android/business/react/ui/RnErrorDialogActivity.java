/*
 * Registers the base dialog screen under an ARouter path without changing its behaviour.
 */
package com.dalveren.sc.android.business.react.ui;

import com.alibaba.android.arouter.facade.annotation.Route;

@Route(path = "/rn/RnErrorDialogActivity")
public class RnErrorDialogActivity extends BaseDialogActivity {
}
