/*
 * Update dialog variant whose version text, after base argument loading, shows a fixed not-disturb
 * tip and is made visible.
 */
package com.dalveren.update.ui;

import android.view.View;

import update2.Strings;

public class NotDisturbUpdateDialog extends UpdateDialog {
    @Override
    public void loadArguments() {
        super.loadArguments();
        binding.versionText.setText(Strings.notDisturbTip);
        binding.versionText.setVisibility(View.VISIBLE);
    }
}
