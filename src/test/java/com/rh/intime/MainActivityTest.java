package com.rh.intime;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.rh.intime.dao.EmployeeDao;
import com.rh.intime.database.AppDatabase;
import com.rh.intime.entity.Employee;
import com.rh.intime.utils.AppKeys;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private EmployeeDao dao;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        dao = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).employeeDao();
        for (Employee stored : dao.getAll()) {
            dao.delete(stored);
        }
    }

    /** Shows the scanner a camera frame holding a QR code of text, until the scanner has read it. */
    private byte[] scan(MainActivity activity, String text) throws Exception {
        CustomZxing scanner = (CustomZxing) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        Arrays.fill(frame, 0, size.width * size.height, (byte) 255);
        StandIns.await(() -> scanner.getFramingRectInPreview(size.height, size.width) != null);
        // The scanner turns the frame a quarter for portrait, and reads only inside this rect.
        Rect rect = scanner.getFramingRectInPreview(size.height, size.width);
        int side = Math.min(rect.width(), rect.height());
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        for (int x = 0; x < side; x++) {
            for (int y = 0; y < side; y++) {
                frame[rect.top + y + (size.height - 1 - rect.left - x) * size.width] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        StandIns.await(() -> {
            scanner.onPreviewFrame(frame, camera);
            shadowOf(Looper.getMainLooper()).idle();
            return scanner.imageData == frame && ShadowToast.getLatestToast() != null;
        });
        return frame;
    }

    private Employee store(String token, String id) {
        Employee stored = new Employee();
        stored.token = token;
        stored.id = id;
        stored.time = "2026-12-17 07:00:" + System.nanoTime();
        stored.imageData = new byte[]{1, 2, 3};
        dao.insert(stored);
        return stored;
    }

    @Test
    public void aScanSendsTheLogAndShowsTheAnswer() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        byte[] frame = scan(activity, "{\"token\":\"tk-9\",\"id\":\"9001\"}");
        StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        JSONObject log = StandIns.lastLog();
        assertEquals("Env\u00edado", shadowOf(dialog).getTitle().toString());
        assertEquals("Registro del empleado 9001 a las " + log.getString("time"), shadowOf(dialog).getMessage().toString());
        assertEquals("9001", log.getString("id"));
        assertEquals("9001" + log.getString("time"), log.getString("photo"));
        assertArrayEquals(frame, Files.readAllBytes(StandIns.s3Object(log.getString("photo"))));
    }

    @Test
    public void aFailedUploadShowsAnError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The network fails: every connection of the AWS SDK goes to a proxy that nothing serves.
        ProxySelector network = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            scan(activity, "{\"token\":\"tk-9\",\"id\":\"9002\"}");
            StandIns.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        } finally {
            ProxySelector.setDefault(network);
        }
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void aCodeThatIsNoEmployeeIsRefused() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        int sent = StandIns.logs().size();
        scan(activity, "https://example.com/menu");

        assertEquals(AppKeys.NotificatioMessages.invalidQR, ShadowToast.getTextOfLatestToast());
        assertEquals(0, dao.countEmployees());
        assertEquals(sent, StandIns.logs().size());
    }

    @Test
    public void withoutNetworkTheLogIsStored() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int sent = StandIns.logs().size();
        scan(activity, "{\"token\":\"tk-9\",\"pin\":\"5150\"}");

        assertEquals(AppKeys.NotificatioMessages.storingLog, ShadowToast.getTextOfLatestToast());
        List<Employee> stored = dao.getAll();
        assertEquals(1, stored.size());
        assertEquals("5150", stored.get(0).pin);
        assertTrue(stored.get(0).imageData.length > 0);
        assertEquals(sent, StandIns.logs().size());
    }

    @Test
    public void aStartWithNetworkSendsAndDeletesStoredLogs() throws Exception {
        Employee stored = store("tk-7", "7007");

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(AppKeys.NotificatioMessages.syncData, ShadowToast.getTextOfLatestToast());
        StandIns.await(() -> dao.countEmployees() == 0);

        JSONObject log = StandIns.lastLog();
        assertEquals("7007", log.getString("id"));
        assertEquals(stored.time, log.getString("time"));
    }

    @Test
    public void eachSendOfPendingLogsSendsTheNewRowsAndKeepsRefusedOnes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SyncDataHelper helper = new SyncDataHelper(activity, activity);
        store("tk-7", "7008");
        helper.sendPendingLogs();
        StandIns.await(() -> dao.countEmployees() == 0);

        store("", "7009");
        Employee accepted = store("tk-7", "7010");
        helper.sendPendingLogs();
        StandIns.await(() -> !helper.isSending);
        List<Employee> kept = dao.getAll();
        assertEquals(1, kept.size());
        assertEquals("7009", kept.get(0).id);
        assertEquals(accepted.time, StandIns.lastLog().getString("time"));
    }
}
