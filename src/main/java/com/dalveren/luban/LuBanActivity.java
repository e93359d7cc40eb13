package com.dalveren.luban;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;

import dalvorix.DalvoRixHolder;
import dalvorix.DalvoRixInfo;
import dalvorix.PageTrackable;

/**
 * Base activity of the SDK's own screens; the layout given is set as the content (0 sets none).
 * The page trackers know it by its class name unless a screen names its page (getDalvoRix).
 */
public class LuBanActivity extends AppCompatActivity implements DalvoRixHolder {

    public LuBanActivity(@LayoutRes int contentLayoutId) {
        super(contentLayoutId);
    }

    @Override
    public PageTrackable getDalvoRix() {
        DalvoRixInfo info = new DalvoRixInfo(getClass().getSimpleName(), false);
        return () -> info;
    }
}
