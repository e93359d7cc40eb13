/*
 * Checks for patches instead of full APKs, reusing BaseUpdateManager's request flow. Once
 * checkInterval has passed since the last response, triggerCheck tells the Robust callback that
 * patch info is being fetched. It then starts a check with a PatchUpdateCallback, which makes
 * parseResponse apply the patch URL prefix. postUpdate posts results to the shared LiveData.
 */
package update2;

import android.os.SystemClock;
import android.util.Log;

import com.meituan.robust.RobustCallBack;
import com.dalveren.update.bean.UpdateBean;

import app.update.callback.PatchUpdateCallback;

public class PatchUpdateManager extends BaseUpdateManager {
    public RobustCallBack robustCallback;
    public String patchVersion;

    @Override
    public void triggerCheck() {
        if (SystemClock.elapsedRealtime() - lastCheckTime > checkInterval) {
            Log.d("[version update sdk]", "PatchUpdateManager triggerCheck exceed interval " + true);
            robustCallback.onTryFetchPatchInfo(getContext());
            checkUpdate(new PatchUpdateCallback(robustCallback));
        }
    }

    @Override
    public void postUpdate(UpdateBean updateBean) {
        updateLiveData.postValue(updateBean);
    }

    public String getPatchVersion() {
        return patchVersion;
    }
}
