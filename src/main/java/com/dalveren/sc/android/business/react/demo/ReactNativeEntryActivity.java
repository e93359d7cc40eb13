/*
 * Activity reached through an ARouter path that shows an entry layout and reads text input. A
 * click on a view whose id equals ReactIds.submitButton hands the trimmed text and this activity
 * to install on the shared ConfigHolder config, or shows a long toast when the text is empty.
 */
package com.dalveren.sc.android.business.react.demo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dalveren.sc.android.business.react.databinding.ReactActivityEntryBinding;

import app.offline.config.ConfigHolder;

import ui.ids.ReactIds;
import ui.ids.ReactStrings;

@Route(path = "/rn/ReactNativeEntryActivity")
public class ReactNativeEntryActivity extends FragmentActivity implements View.OnClickListener {
  public ReactActivityEntryBinding binding;

  public final void submitText() {
    // Trimming first means input made only of spaces counts as empty and is rejected below.
    String content = binding.editText.getText().toString().trim();
    if (TextUtils.isEmpty(content)) {
      Toast.makeText(this, getString(ReactStrings.emptyInputHint), Toast.LENGTH_LONG).show();
      return;
    }
    //跳转
    ConfigHolder.INSTANCE.getConfig().install(this, content);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == ReactIds.submitButton) {
      submitText();
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The binding must exist before any click, since submitText reads binding.editText.
    binding = ReactActivityEntryBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());
    binding.pdaText.setOnClickListener(this);
  }
}
