package com.dalveren.android.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.dalveren.android.scanner.camera.CameraScanActivity;
import com.dalveren.android.scanner.camera.ZxingScannerTool;
import com.dalveren.android.scanner.general.newland.NewlandScannerTool;
import com.dalveren.android.scanner.general.ring.UnitechRingScannerTool;
import com.dalveren.android.scanner.zebra.ZebraScannerTool;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.symbol.emdk.barcode.BarcodeManager;
import com.symbol.emdk.barcode.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import app.scan.ScannerCallback;
import app.scanner.manager.ScannerFacade;
import app.scanner.manager.ScannerManager;
import scandata.ScanError;
import scandata.ScanResult2;
import scandata.ScanStatus;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ScanJobsTest {

    private final List<String> codes = new ArrayList<>();
    private final ScannerCallback callback = new ScannerCallback() {
        @Override
        public boolean isOpenScanError() {
            return false;
        }

        @Override
        public void onScanError(ScanError err) {
        }

        @Override
        public void onScanStatus(ScanStatus status) {
        }

        @Override
        public void onScanSuccess(ScanResult2 result) {
            codes.add(result.getCode());
        }
    };

    @Before
    public void setUp() {
        ScannerManager.instance = null;
        ScannerFacade.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "robolectric");
    }

    private void onDevice(String maker) {
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", maker);
    }

    @Test
    public void deviceModePicksItsTool() {
        assertTrue(ScannerManager.getInstance().getScanTool("a", true, false, false) instanceof ZxingScannerTool);
        onDevice("Newland");
        assertTrue(ScannerManager.getInstance().getScanTool("b", true, false, false) instanceof NewlandScannerTool);
        assertTrue(ScannerManager.getInstance().getScanTool("c", true, false, true) instanceof UnitechRingScannerTool);
        onDevice("Zebra Technologies");
        // Zebra shares one tool among all callers
        assertTrue(ScannerManager.getInstance().getScanTool("d", true, false, false) instanceof ZebraScannerTool);
        assertTrue(ScannerManager.getInstance().getScanTool("d", true, false, false)
                == ScannerManager.getInstance().getScanTool("e", true, false, false));
    }

    @Test
    public void releaseDropsOwnToolButKeepsSharedOne() {
        ScannerManager m = ScannerManager.getInstance();
        onDevice("Newland");
        m.getScanTool("screen", true, false, false);
        m.releaseScanner("screen", false);
        assertEquals(null, m.getScanTool("screen", false, false, false));
        onDevice("CipherLab");
        Object shared = m.getScanTool("screen", true, false, false);
        m.releaseScanner("screen", false);
        assertTrue(shared == m.getScanTool("other", false, false, false));
    }

    @Test
    public void broadcastScannerDeliversCodeToRegisteredScreen() {
        onDevice("Newland");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ScannerFacade.getInstance().registerScan(controller.get(), callback);
        controller.pause().resume();
        Intent scan = new Intent("nlscan.action.SCANNER_RESULT")
                .putExtra("SCAN_BARCODE1", " SPX0001 ")
                .putExtra("SCAN_STATE", "ok");
        RuntimeEnvironment.getApplication().sendBroadcast(scan);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SPX0001"), codes);
    }

    @Test
    public void sdkScannerDeliversCodeItReads() {
        onDevice("Zebra Technologies");
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ScannerFacade.getInstance().registerScan(controller.get(), callback);
        controller.pause().resume();
        ShadowLooper.idleMainLooper();
        Scanner engine = new BarcodeManager().getDevice(BarcodeManager.DeviceIdentifier.DEFAULT);
        assertTrue(engine.isReadPending());
        engine.deliver("SPX0002");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("SPX0002"), codes);
    }

    @Test
    public void cameraScanDecodesFrameAndReturnsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScannerFacade.getInstance().registerScan(host, callback);
        ScannerFacade.getInstance().switchTriggerType(host, 1);

        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CameraScanActivity.class.getName(), started.getComponent().getClassName());
        CameraScanActivity camera = Robolectric.buildActivity(CameraScanActivity.class, started).setup().get();

        int size = 200;
        BitMatrix m = new QRCodeWriter().encode("PARCEL-42", BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        camera.mZXingView.onPreviewFrame(nv21, size, size);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("PARCEL-42"), codes);
        assertTrue(camera.isFinishing());
    }

    @Test
    public void continuousCameraScanDeliversEveryCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScannerFacade.getInstance().registerScan(host, callback);
        ScannerFacade.getInstance().switchTriggerType(host, 2);

        Intent started = shadowOf(host).getNextStartedActivity();
        CameraScanActivity camera = Robolectric.buildActivity(CameraScanActivity.class, started).setup().get();
        camera.mZXingView.onPreviewFrame(qrFrame("PARCEL-1"), 200, 200);
        ShadowLooper.idleMainLooper();
        camera.mZXingView.onPreviewFrame(qrFrame("PARCEL-2"), 200, 200);
        ShadowLooper.idleMainLooper();

        assertEquals(List.of("PARCEL-1", "PARCEL-2"), codes);
    }

    private static byte[] qrFrame(String text) throws Exception {
        int size = 200;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        byte[] nv21 = new byte[size * size * 3 / 2];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                nv21[y * size + x] = (byte) (m.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }
}
