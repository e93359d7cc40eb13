package app.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.dalveren.react.sdk.util.GsonUtil;
import com.dalveren.servicepoint.react.module.print.bean.PrintReqData;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ReactApplicationContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.printer2.TsplPrinter;
import backend.BackendServer;
import print.sdk.PrinterManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.dalveren.servicepoint.SPApplication.class, shadows = {ShadowPdfRenderer.class, ShadowPdfRenderer.ShadowPage.class})
public class PrintJobsTest {

    private BackendServer backend;
    /** Events the print service sends to the RN page: "name data". */
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @Before
    public void startBackend() throws Exception {
        backend = new BackendServer().start(0);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void printTaskSdkConnectsThePairedPrinterAndSendsTheLabelAsTspl() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("DA-220");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        PrintReqData req = GsonUtil.GSON.fromJson("{\"printPdfUrl\":\"" + backend.url()
                + "print/label.pdf?text=SPX123&w=40&h=30\",\"labelWidth\":40,\"labelHeight\":30,"
                + "\"labelVerticalGap\":2,\"deviceName\":\"DA-220\",\"eventName\":\"onPrint\"}", PrintReqData.class);
        PrintService.INSTANCE.checkConnectAndPrint(reactContext(app), req);

        // The printer at the other end of the socket: it answers each status query with 00 (ready).
        TsplPrinter tspl = (TsplPrinter) PrinterManager.INSTANCE.getPrinterMap().get(2);
        BluetoothSocket socket = null;
        for (int i = 0; i < 500 && socket == null; i++) {
            socket = ReflectionHelpers.getField(tspl.builder, "socket");
            Thread.sleep(10);
        }
        ShadowBluetoothSocket printer = shadowOf(socket);
        printer.getInputStreamFeeder().write(new byte[8]);
        InputStream sink = printer.getOutputStreamSink();
        Thread drain = new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = sink.read(buf)) != -1; ) {
                    synchronized (printed) {
                        printed.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
            }
        });
        drain.start();
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals("onPrint {\"status\":1,\"msg\":\"\"}", events.get(0));
        String sent;
        synchronized (printed) {
            sent = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(sent, sent.contains("SIZE 40 mm, 30 mm\r\nGAP 2.0 mm, 0 mm\r\n"));
        // 40 mm at 8 dots a mm: 40 bytes a row.
        int bitmap = sent.indexOf("BITMAP 0,0,40,");
        int print = sent.indexOf("PRINT 1\r\n");
        assertTrue(sent, bitmap > 0 && print > bitmap);
        // The bars of the label print as black dots (0 bits) among white ones.
        assertTrue(sent.substring(bitmap, print).indexOf((char) 0) > 0);
    }

    private ReactApplicationContext reactContext(Application app) {
        return new ReactApplicationContext(app) {
            @Override
            @SuppressWarnings("unchecked")
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                        (proxy, method, args) -> events.add(args[0] + " " + args[1]));
            }
        };
    }
}
