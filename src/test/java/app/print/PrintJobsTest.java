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
import app.react.ReactSdkImpl;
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
        shadowOf(device).setName("DA210/DA220");
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);

        // The RN printer module hands DA210/DA220 labels to the task SDK's print service.
        printerModule(app).print(11, "{\"printPdfUrl\":\"" + backend.url()
                + "print/label.pdf?text=SPX123&w=40&h=30\",\"labelWidth\":40,\"labelHeight\":30,"
                + "\"labelVerticalGap\":2,\"deviceName\":\"DA210/DA220\",\"eventName\":\"onPrint\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The printer at the other end of the socket: it answers each status query with 00 (ready).
        TsplPrinter tspl = (TsplPrinter) PrinterManager.INSTANCE.getPrinterMap().get(2);
        BluetoothSocket socket = null;
        for (int i = 0; i < 500 && socket == null; i++) {
            socket = ReflectionHelpers.getField(tspl.builder, "socket");
            Thread.sleep(10);
        }
        ShadowBluetoothSocket printer = shadowOf(socket);
        printer.getInputStreamFeeder().write(new byte[8]);
        String sent = printedUntilFirstEvent(printer.getOutputStreamSink());

        assertEquals("onPrint {\"status\":1,\"msg\":\"\"}", events.get(0));
        assertTrue(sent, sent.contains("SIZE 40 mm, 30 mm\r\nGAP 2.0 mm, 0 mm\r\n"));
        // 40 mm at 8 dots a mm: 40 bytes a row.
        int bitmap = sent.indexOf("BITMAP 0,0,40,");
        int print = sent.indexOf("PRINT 1\r\n");
        assertTrue(sent, bitmap > 0 && print > bitmap);
        // The bars of the label print as black dots (0 bits) among white ones.
        assertTrue(sent.substring(bitmap, print).indexOf((char) 0) > 0);
    }

    /** The RN page (root view tag 11) that calls the printer module. */
    private com.dalveren.servicepoint.react.module.print.PrinterModule printerModule(Application app) {
        ReactApplicationContext context = reactContext(app);
        context.onHostResume(org.robolectric.Robolectric.buildActivity(
                com.dalveren.react.sdk.ReactModulesTest.HostActivity.class).setup().get());
        // As the app hands it to the bridge: through its RN packages.
        for (com.facebook.react.ReactPackage reactPackage : ReactSdkImpl.getInstance().getReactPackages()) {
            for (com.facebook.react.bridge.NativeModule module : reactPackage.createNativeModules(context)) {
                if (module instanceof com.dalveren.servicepoint.react.module.print.PrinterModule) {
                    return (com.dalveren.servicepoint.react.module.print.PrinterModule) module;
                }
            }
        }
        throw new AssertionError("no printer module registered");
    }

    private static BluetoothDevice bondedDevice(BluetoothAdapter adapter, String address, String name, int deviceClass) {
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBluetoothClass(ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, deviceClass)));
        return device;
    }

    @Test
    public void rnPrinterModuleListsTheBondedPrintersOnly() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new java.util.HashSet<>(java.util.Arrays.asList(
                bondedDevice(adapter, "00:11:22:33:44:66", "XP-420B", 1664),
                bondedDevice(adapter, "00:11:22:33:44:77", "Headset", 1028))));
        List<Object> resolved = new ArrayList<>();
        printerModule(app).getBondedDevices(new com.facebook.react.bridge.PromiseImpl(a -> resolved.add(a[0]), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"bondDevices\":[\"XP-420B\"]}", resolved.get(0));
    }

    @Test
    public void bluetoothOffGivesTheAppsMessageToTheRnPage() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        List<Object> resolved = new ArrayList<>();
        printerModule(application).getBondedDevices(new com.facebook.react.bridge.PromiseImpl(a -> resolved.add(a[0]), null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"bondDevices\":[]}", resolved.get(0));
        assertEquals("Print {\"status\":-11,\"msg\":\"" + application.getString(app.printing.R.string.enable_bluetooth) + "\"}", events.get(0));
    }

    @Test
    public void oldStackPrintsTheDownloadedLabelAsZplOverTheSocket() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bondedDevice(adapter, "00:11:22:33:44:66", "XP-420B", 1664)));
        printerModule(application).print(11, "{\"printPdfUrl\":\"" + backend.url()
                + "print/label.pdf?text=SPX123&w=40&h=30\",\"labelWidth\":40,\"labelHeight\":30,"
                + "\"labelVerticalGap\":2,\"deviceName\":\"XP-420B\",\"eventName\":\"onPrint\",\"uniqueKey\":\"k1\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The printer at the other end of the label driver's socket.
        label.printer.bluetooth.BluetoothLabelPrinter driver = (label.printer.bluetooth.BluetoothLabelPrinter)
                app.printer3.PrinterManager.printers.get("XP-420B").driver;
        BluetoothSocket socket = null;
        for (int i = 0; i < 500 && socket == null; i++) {
            socket = driver.socket;
            Thread.sleep(10);
        }
        String sent = printedUntilFirstEvent(shadowOf(socket).getOutputStreamSink());
        assertEquals("onPrint {\"status\":2}", events.get(0));
        // 40 mm at 8 dots a mm.
        assertTrue(sent, sent.contains("^XA\n") && sent.contains("^PW320\n") && sent.contains("^GFA,") && sent.contains("^XZ\n"));
    }

    /** Reads what the app writes to the printer's socket until the first event reaches the RN page. */
    private String printedUntilFirstEvent(InputStream sink) throws InterruptedException {
        drain(sink);
        for (int i = 0; i < 1000 && events.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        String sent;
        synchronized (printed) {
            sent = new String(printed.toByteArray(), StandardCharsets.ISO_8859_1);
        }
        return sent;
    }

    /** Keeps what the app writes to the printer's socket in {@code printed}, on a thread of its own. */
    private void drain(InputStream sink) {
        new Thread(() -> {
            byte[] buf = new byte[4096];
            try {
                for (int n; (n = sink.read(buf)) != -1; ) {
                    synchronized (printed) {
                        printed.write(buf, 0, n);
                    }
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Test
    public void oldStackSetsUpAGodexPrinterWithTheLabelLengthDarknessAndSpeedBeforeTheImage() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bondedDevice(adapter, "00:11:22:33:44:88", "GE300", 1664)));
        printerModule(application).print(11, "{\"printPdfUrl\":\"" + backend.url()
                + "print/label.pdf?text=SPX123&w=40&h=30\",\"labelWidth\":40,\"labelHeight\":30,"
                + "\"labelVerticalGap\":2,\"density\":12,\"deviceName\":\"GE300\",\"eventName\":\"onPrint\"}");
        shadowOf(Looper.getMainLooper()).idle();

        // The printer at the other end of the Brivenor socket; it answers "Y" (printed).
        BluetoothSocket socket = null;
        for (int i = 0; i < 500 && (socket == null || !socket.isConnected()); i++) {
            socket = com.brivenor.Brivenor.bluetoothSocket;
            Thread.sleep(10);
        }
        shadowOf(socket).getInputStreamFeeder().write("Y".getBytes(StandardCharsets.ISO_8859_1));
        String sent = printedUntilFirstEvent(shadowOf(socket).getOutputStreamSink());
        // EZPL: ^Q label length (mm), gap (2 x 2 mm); ^H darkness; ^S speed; then the image.
        int setup = sent.indexOf("^Q30,4\r\n^H12\r\n^S6\r\n");
        assertTrue(sent, setup >= 0 && sent.indexOf("^L", setup) > setup);
    }

    @Test
    public void oldStackPrintsEveryPageOfATwoPageGodexJob() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(bondedDevice(adapter, "00:11:22:33:44:99", "GE300", 1664)));
        // As the RN module's print sets up a Godex job: print checking on.
        app.printer3.PrinterManager.setPrintEnabled(true);
        app.printer3.PrinterManager.setPrinterName("GE300");
        app.printer3.PrinterManager manager = app.printer3.PrinterManager.getInstance();
        List<Integer> statuses = Collections.synchronizedList(new ArrayList<>());
        manager.connectDriver(result -> statuses.add(result.getStatus()));
        for (int i = 0; i < 500 && statuses.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The printer answers "Y" (printed) when asked after the last page.
        BluetoothSocket socket = com.brivenor.Brivenor.bluetoothSocket;
        shadowOf(socket).getInputStreamFeeder().write("Y".getBytes(StandardCharsets.ISO_8859_1));
        drain(shadowOf(socket).getOutputStreamSink());

        com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo label = new com.dalveren.servicepoint.base.bean.pojo.print.LabelInfo();
        label.setLabelWidth(40);
        label.setLabelHeight(30);
        label.setLabelVerticalGap(2);
        android.graphics.Bitmap page = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
        manager.executor.execute(() -> manager.printPage(label, List.of(page, page), 0, result -> statuses.add(result.getStatus())));
        for (int i = 0; i < 1000 && statuses.size() < 2; i++) {
            Thread.sleep(10);
        }
        // Connected (0), then both pages printed: the job is done (2).
        assertEquals(List.of(0, 2), statuses);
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
