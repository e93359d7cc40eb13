package risk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.melvavo.SpsMelvaVoService;
import app.router.ShadowDexFile;
import com.dalveren.addon.digitalsignature.bridge.react.RNDigitalSignatureModule;
import com.dalveren.servicepoint.SPApplication;
import com.dalveren.shpssdk.SHPSSDK;

/** The app's start runs RiskSecurity.initSecuritySdk; the RN digital-signature module then answers from the initialised SDK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SPApplication.class, shadows = ShadowDexFile.class)
public class RiskSdkStartJobTest {

    @Test
    public void startInitialisesTheSdkAndTheRnModuleReportsNoRiskOnACleanDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SHPSSDK.getInstance().isInitialised());
        // As the app hands it to the bridge (ReactSdkImpl lists SpsMelvaVoService's package).
        RNDigitalSignatureModule module = (RNDigitalSignatureModule) new SpsMelvaVoService().createReactPackage()
                .createNativeModules(new ReactApplicationContext(app)).get(0);
        List<Object> resolved = Collections.synchronizedList(new ArrayList<>());
        module.getRisk(null, new PromiseImpl(args -> resolved.add(args[0]), null));
        for (int i = 0; i < 200 && resolved.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals(1, resolved.size());
        assertTrue(String.valueOf(resolved.get(0)), String.valueOf(resolved.get(0)).contains("\"risk\":[]"));
    }
}
