package com.dalveren.luban;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the SDK's own screens; the layout given is set as the content (0 sets none).
 */
public class LuBanActivity extends AppCompatActivity {

    public LuBanActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }
}
