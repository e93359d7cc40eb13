/*
 * Debug screen showing one AppRecord's name, version and list of pages; tapping a page asks the
 * SDK debug config to navigate to it. startSelf puts the record into the Intent as a Parcelable,
 * and onCreate reads it back.
 */
package com.dalveren.react.sdk.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.react.sdk.R;
import com.dalveren.react.sdk.ReactSDK;
import com.dalveren.react.sdk.packagemanager.app.AppRecord;

public class AppDebugDetailActivity extends AppCompatActivity {
  private static final String KEY_APPRECORD = "key_apprecord";
  private AppRecord appRecord;

  public static void startSelf(Activity context, AppRecord appRecord) {
    // With a null context or record nothing is launched, and the caller gets no signal.
    if (context == null || appRecord == null) {
      return;
    }
    Intent intent = new Intent(context, AppDebugDetailActivity.class);
    intent.putExtra(KEY_APPRECORD, appRecord);
    context.startActivity(intent);
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_app_debug_detail);
    // The record comes only from the Intent extra, so a recreated activity reads it again from the
    // same Intent.
    appRecord = getIntent().getParcelableExtra(KEY_APPRECORD);
    // Without a record there is nothing to show, so the screen closes before any view is touched.
    if (appRecord == null) {
      finish();
      return;
    }

    TextView tvAppName = findViewById(R.id.tv_appname);
    tvAppName.setText(appRecord.getName());

    TextView tvAppVersion = findViewById(R.id.tv_appversion);
    tvAppVersion.setText("version: " + appRecord.getVersion());

    RecyclerView recyclerView = findViewById(R.id.recycler);
    // No view callback is passed, so rows show only their page path.
    AppDebugDetailAdapter adapter = new AppDebugDetailAdapter(appRecord, null);
    // The lambda's appRecord parameter shadows the field, but the adapter passes the record it was
    // given, so both refer to the same object.
    adapter.setOnItemClickListener((position, appRecord, path) -> {
      ReactSDK.INSTANCE.getDebugConfig().handleDebugNavigate(this, appRecord, path);
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }
}
