/*
 * Checks the device services a ShowActivity page reaches over the bridge. Location answers from
 * the last GPS fix. Scanning opens the capture activity only when the scan type is qrCode, and a
 * decoded preview frame answers the page. The phone service opens the dialer. Route shows a choice
 * dialog whose rows either open an installed map app or show a toast. Answers can come back after
 * a posted step, so the tests read them with Page.awaitAnswer.
 */
package com.dortalio.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.dortalio.hd.ui.ShowActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zxing.activity.CaptureActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;

/** The device services the page reaches through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    private ShowActivity activity;
    private Page page;

    @Before
    public void openPage() {
        // Each test gets a fresh screen and Page; the Page constructor marks the page loaded so
        // that bridge calls are taken.
        activity = Robolectric.buildActivity(ShowActivity.class,
                new Intent().putExtra("url", "/m-android/hdapp/x")).setup().get();
        page = new Page(activity.webView);
    }

    @Test
    public void getLocationAnswersTheGpsFix() throws Exception {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.3);
        fix.setSpeed(10f);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager hands this fix back as the last known GPS location, and the
        // handler answers from it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        page.call("getLocation", "{}");
        // The answer is a JSON object with status "0" and the fix fields under result, with the
        // provider named as "GPS".
        JSONObject answer = page.awaitAnswer();

        assertEquals("0", answer.getString("status"));
        JSONObject result = answer.getJSONObject("result");
        assertEquals(30.5, result.getDouble("latitude"), 1e-9);
        assertEquals(114.3, result.getDouble("longitude"), 1e-9);
        assertEquals(10.0, result.getDouble("speed"), 1e-3);
        assertEquals("GPS", result.getString("locationType"));
    }

    @Test
    public void scanQRCodeOpensTheScannerWhichAnswersTheDecodedText() throws Exception {
        page.call("scanQRCode", "{\"scanType\":[\"other\"]}");
        // A scanType list without "qrCode" starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        page.call("scanQRCode", "{\"scanType\":[\"qrCode\"]}");
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), opened.getComponent().getClassName());

        ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, opened).setup();
        // The camera field is private; the test reads it to push a frame through the preview
        // callback, as the hardware would.
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scanner.get());
        // The frame is sized to the camera's preview size, because the NV21 layout depends on
        // width and height.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame("order-42", size.width, size.height));

        JSONObject answer = page.awaitAnswer();
        assertEquals("0", answer.getString("status"));
        assertEquals("order-42", answer.getString("result"));
        // After decoding, the scanner answers the waiting page and finishes itself.
        assertTrue(scanner.get().isFinishing());
    }

    /** An NV21 preview frame showing a QR code of text. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        // NV21 holds width*height luma bytes followed by half as many interleaved chroma bytes;
        // for example, a 4×2 frame takes 8 + 4 = 12 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        // A chroma value of 128 is neutral, so the frame is grey-scale and only the luma written
        // below matters.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark QR modules become luma 0 and light ones 255, giving the decoder the highest
                // contrast.
                nv21[y * width + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void openTelDialsTheNumber() throws Exception {
        page.call("openTel", "{\"tell\":\"4001234567\"}");

        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }

    @Test
    public void routeOpensGaodeOrTellsBaiduIsMissing() throws Exception {
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        // Installing this package makes the package manager report it as present, so the row for
        // it opens the app; the other map choice is not installed, so its row only shows a toast.
        shadowOf(activity.getPackageManager()).installPackage(gaode);
        String route = "{\"lat\":\"30.5\",\"lng\":\"114.3\",\"bdlat\":\"30.6\",\"bdlng\":\"114.4\",\"address\":\"x\"}";

        page.call("route", route);
        // The row at position 1 leads to the installed map app, whose URI uses lat and lng rather
        // than bdlat and bdlng.
        pick(1);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        String uri = map.getDataString();
        assertTrue(uri, uri.startsWith("androidamap://route?") && uri.contains("dlat=30.5") && uri.contains("dlon=114.3"));

        page.call("route", route);
        pick(2);
        assertEquals(activity.getString(R.string.bd_toast), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicks a row of the latest dialog the way a tap would, taking the view and id from the
     * adapter so that the list's click listener gets real arguments. It first asserts that the
     * dialog is still showing.
     */
    private static void pick(int position) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.listview_id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }
}
