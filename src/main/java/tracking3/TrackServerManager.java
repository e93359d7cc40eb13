/*
 * Chooses and switches the server that tracking data is sent to. getServerConfig prefers a debug
 * host, topic and token read from preferences, and falls back to getLiveServerConfig when no debug
 * host is stored. The live reader in turn falls back to a built-in host when its stored host is
 * empty. switchServer saves a chosen server as JSON and pushes it into the running config for a
 * track id.
 */
package tracking3;

import android.content.Context;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;

import app.device2.JsonUtils;
import app.device2.Logger2;
import app.device2.PreferenceStore;
import app.device2.PreferenceUtils;
import tracking.TrackManager;

public class TrackServerManager {
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    public static volatile TrackServerManager instance;
    public Context context;

    public TrackServerManager(Context context) {
        // Keeping the application context means the shared instance holds no reference to the
        // caller's shorter-lived context.
        this.context = context.getApplicationContext();
    }

    public static TrackServerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (TrackServerManager.class) {
                if (instance == null) {
                    instance = new TrackServerManager(context);
                }
            }
        }
        return instance;
    }

    public void switchServer(String trackId, TrackServer trackServer) {
        // The server is saved before the config is looked up, so it is stored even when no config
        // exists for trackId; in that case only the stored value changes.
        PreferenceStore.getNamedInstance(context,"sp.mitracking")
                .putString("key.tracking_server_switched", JsonUtils.toJson(trackServer));
        //获取track config，并修改里面的Server信息
        TrackConfig trackConfig = TrackManager.getTrackConfig(trackId);
        if(trackConfig != null){
            trackConfig.setTrackServer(trackServer);
            TrackManager.updateConfig(trackConfig);
        }
    }

    public static TrackServer getLiveServerConfig(Context context) {
        TrackServer trackServer = new TrackServer();
        List<String> serverConfig = PreferenceUtils.getStrings(context,Arrays.asList("sp_tracking_host","sp_tracking_topic","sp_tracking_token"));
        // Indexes 0, 1 and 2 are host, topic and token, matching the order of the keys passed in;
        // only the host has a fallback, so topic and token may be empty.
        trackServer.host = TextUtils.isEmpty(serverConfig.get(0)) ? "https://tracking.example/data" : serverConfig.get(0);
        trackServer.topic = serverConfig.get(1);
        trackServer.token = serverConfig.get(2);
        return trackServer;
    }

    public static TrackServer getServerConfig(Context context) {
        TrackServer trackServer = new TrackServer();
        //读取获取到的调试配置
        List<String> serverConfig = PreferenceUtils.getStrings(
                context, Arrays.asList("sp_tracking_host_debug", "sp_tracking_topic_debug", "sp_tracking_token_debug"));
        // Falls back when the list is null or empty or when its first value, the debug host, is
        // empty; a debug topic and token without a host are ignored.
        if(serverConfig == null || serverConfig.size() == 0 || TextUtils.isEmpty(serverConfig.get(0))){
            Logger2.getTaggedLogger("data_tracking_tag").info("can not read debug server config, use live config");
            // 读死掉之后，使用线上的配置
            return getLiveServerConfig(context);
        }
        trackServer.host = TextUtils.isEmpty(serverConfig.get(0)) ? "https://tracking.example/data" : serverConfig.get(0);
        trackServer.topic = serverConfig.get(1);
        trackServer.token = serverConfig.get(2);
        return trackServer;
    }

}
