/*
 * Debug screen that lists the event counts kept by EventCounter in an incoming group and an
 * outgoing group. It also lets the user refresh the list, clear tracked data, or switch the report
 * server to the configuration behind either switch button. onCreate sets the layout, wires the
 * buttons in initView, and then fills the list for the first time.
 */
package com.dalveren.tracking.test;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import res.TrackLayoutIds;
import res.TrackResourceIds;

import com.dalveren.luban.LuBanActivity;

import tracking3.TrackServer;
import tracking3.TrackServerManager;

import app.device2.AppInfo;
import app.tracking2.EventCounter;
import tracking.ProviderTrackAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import info.TrackInfoAdapter;
import info.TrackInfoItem;

public class TrackInfoActivity extends LuBanActivity {

    public List<TrackInfoItem> items = new ArrayList<>();
    /**
     * reloadData never replaces this list; it clears and refills it and then notifies the adapter.
     */
    public TrackInfoAdapter adapter = new TrackInfoAdapter(items);

    public TrackInfoActivity() {
        super(0);
    }

    public final List<TrackInfoItem> buildItems(Map<String, Integer> map) {

        List<TrackInfoItem> mItems = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // Each map entry becomes a type-2 row holding its key and count, so row order follows
            // the map's iteration order.
            mItems.add(new TrackInfoItem(2, entry.getKey(),
                    entry.getValue()));
        }
        return mItems;
    }

    public final void reloadData() {
        items.clear();
        // A type-0 row with only a title and a null value comes before each group of type-2 count
        // rows.
        items.add(new TrackInfoItem(0, "入库数据", null));
        items.addAll(buildItems(EventCounter.getInstance().getInCounts(this)));

        items.add(new TrackInfoItem(0, "出库数据", null));
        items.addAll(buildItems(EventCounter.getInstance().getOutCounts(this)));
        adapter.notifyDataSetChanged();
    }

    public final void initView() {
        final ListView listView = findViewById(TrackResourceIds.listView);

        listView.setAdapter(adapter);

        findViewById(TrackResourceIds.refreshButton).setOnClickListener(v -> reloadData());
        findViewById(TrackResourceIds.clearButton).setOnClickListener(v -> clearTrackData());

        findViewById(TrackResourceIds.switchTestButton).setOnClickListener((v) -> {
            // The config is looked up when the button is clicked, and its URL is shown in the
            // toast before the switch is applied for this app's package name.
            TrackServer server = TrackServerManager.getServerConfig(this);
            Toast.makeText(this, String.format(Locale.US, "switch to report %s", server.getUrl()),
                    Toast.LENGTH_LONG).show();
            TrackServerManager.getInstance(this).switchServer(AppInfo.getPackageName(this), server);
        });

        findViewById(TrackResourceIds.switchLiveButton).setOnClickListener((v) -> {
            TrackServer server = TrackServerManager.getLiveServerConfig(this);
            Toast.makeText(this, String.format(Locale.US, "switch to report %s", server.getUrl()),
                    Toast.LENGTH_LONG).show();
            TrackServerManager.getInstance(this).switchServer(AppInfo.getPackageName(this), server);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(TrackLayoutIds.activityTrackInfo);
        initView();
        reloadData();
    }

    public final void clearTrackData() {
        // This only calls init on the default provider API and does not reload the list, so the
        // shown counts change only after refresh is pressed.
        ProviderTrackAPI.getDefault().init();
    }
}
