/*
 * Shows a simple dialog-style screen whose message, button label, horizontal card margins and
 * outside-touch behaviour come from Intent extras. onCreate inflates the binding, then initIntent
 * copies the extras into the public fields, then initView pushes those fields into the views, so
 * initView depends on both earlier steps having run.
 */
package com.dalveren.sc.android.business.react.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.sc.android.business.react.databinding.BaseDialogLayoutNoTitleBinding;

public class BaseDialogActivity extends FragmentActivity {

  public BaseDialogLayoutNoTitleBinding binding;
  public String contentText;
  public String confirmText;
  public boolean cancelOutside;
  public int marginLeft;
  public int marginRight;

  /**
   * Missing extras leave the strings null, the margins 0 and cancelOutside false; with no Intent
   * at all every field keeps its default.
   */
  public final void initIntent() {
    Intent intent = getIntent();
    if (intent == null) {
      return;
    }

    contentText = intent.getStringExtra("content");
    confirmText = intent.getStringExtra("confirm");
    marginLeft = intent.getIntExtra("margin_left", 0);
    marginRight = intent.getIntExtra("margin_right", 0);
    cancelOutside = intent.getBooleanExtra("cancel_outside", false);
  }

  public final void initView() {
    ViewGroup cardView = binding.cardView;
    ViewGroup.MarginLayoutParams cardViewLp =
        (ViewGroup.MarginLayoutParams) cardView.getLayoutParams();
    // Falls back to full-width, wrap-content params so the margins can still be applied when the
    // card has no params yet.
    if(cardViewLp == null) {
      cardViewLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
          ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    // Margins are set as start and end, so in a right-to-left layout margin_left lands on the
    // right side.
    cardViewLp.setMarginStart(marginLeft);
    cardViewLp.setMarginEnd(marginRight);
    cardView.setLayoutParams(cardViewLp);

    binding.textView.setText(contentText);

    binding.button.setText(confirmText);

    // A touch outside the window closes the screen only when the cancel_outside extra was true.
    setFinishOnTouchOutside(cancelOutside);

    binding.button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    binding = BaseDialogLayoutNoTitleBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    initIntent();
    initView();
  }
}
