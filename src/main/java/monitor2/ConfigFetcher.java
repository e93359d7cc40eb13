/*
 * Source of remote monitor configuration: fetchConfig returns a flag with a config list, isReady
 * reports readiness, and getType returns a type number.
 */
package monitor2;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sc.android.business.monitor.config.Config;

import java.util.List;

public interface ConfigFetcher {

    /**
     * 获取远端配置
     *
     * @param appVersion 获取配置需要的appVersion参数
     * @param appId      获取配置需要的appId参数
     * @param envs       配置由不同场景时，env为需要的参数
     */
    @NonNull
    Pair<Boolean, List<Config>> fetchConfig(String appId, String appVersion, @Nullable String... envs);

    boolean isReady();


    int getType();
}
