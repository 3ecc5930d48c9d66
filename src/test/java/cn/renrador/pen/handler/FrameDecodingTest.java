/*
 * Feeds single frames straight into a GattaCallbackHandler over a real RenraDorServiceImpl. It
 * checks the broadcasts Robolectric records for the application and the state left in the
 * connected RobotDevice. No USB reader thread is involved, so each report is recorded before
 * handle returns.
 */
package cn.renrador.pen.handler;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.handler.gatt.GattaCallbackHandler;
import cn.renrador.pen.service.RobotDevice;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FrameDecodingTest {
    /**
     * JUnit makes a new instance for each test and Robolectric a fresh application, so every test
     * starts with no recorded broadcasts and a zeroed device.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final RenraDorServiceImpl service = new RenraDorServiceImpl(app);
    private final GattaCallbackHandler handler = new GattaCallbackHandler(service);

    private List<Intent> reports() {
        return shadowOf(app).getBroadcastIntents();
    }

    /**
     * Frames are always 12 bytes, with unlisted trailing bytes 0. Values above 0x7F are cast, so
     * 0xC2 is stored as the byte -62.
     */
    private static byte[] frame(int... values) {
        byte[] frame = new byte[12];
        for (int i = 0; i < values.length; i++) {
            frame[i] = (byte) values[i];
        }
        return frame;
    }

    @Test
    public void penOnlyPointReportsRegroupedBytes() {
        // Eight bytes go in and a four-byte position comes out, with the exact bytes pinned by the
        // assertion.
        handler.handle(frame(0, 0x80, 0, 0, 0x01, 0xC2, 0xC5, 0x33));

        Intent report = reports().get(0);
        assertEquals(RenraDorServiceImpl.ACTION_PEN_ONLY_POSITION, report.getAction());
        assertArrayEquals(new byte[]{0x33, 0x05, 0x0B, 0x07}, report.getByteArrayExtra(RenraDorServiceImpl.EXTRA_POSITION));
    }

    @Test
    public void deviceStateFillsTheDeviceWithSignedOffsets() {
        // Every field is pinned. The single report must carry originalX as width and originalY as
        // height.
        handler.handle(frame(0, 0x8E, 0, 5, 0x02, 0x01, 0x04, 0x03, 0x10, 0x80, 0x07, 0x01));

        RobotDevice device = service.getConnectedDevice();
        assertEquals(5, device.getOfflineRatio());
        assertEquals(0x0102, device.getOriginalY());
        assertEquals(0x0304, device.getOriginalX());
        assertEquals(0x8010, device.getLpi());
        assertEquals(7, device.getPageDigit());
        assertEquals(-0x10, device.getDeviceCalibrationOffsetX());
        assertEquals(0x0107, device.getDeviceCalibrationOffsetY());
        Intent report = reports().get(0);
        assertEquals(RenraDorServiceImpl.ACTION_WIDTH_HEIGHT, report.getAction());
        assertEquals(0x0304, report.getIntExtra(RenraDorServiceImpl.EXTRA_WIDTH, 0));
        assertEquals(0x0102, report.getIntExtra(RenraDorServiceImpl.EXTRA_HEIGHT, 0));
    }

    @Test
    public void keysReachTheEndOfTheChain() {
        // Fifth bytes 0, 1 and 2 must give 110, 111 and 112 in that order, so these frames pass
        // the point and state handlers to reach the key handler at the chain's end.
        handler.handle(frame(0, 0x3F, 0, 0, 0));
        handler.handle(frame(0, 0x3F, 0, 0, 1));
        handler.handle(frame(0, 0x3F, 0, 0, 2));

        for (int i = 0; i < 3; i++) {
            assertEquals(RenraDorServiceImpl.ACTION_KEY_EVENT, reports().get(i).getAction());
            assertEquals(110 + i, reports().get(i).getIntExtra(RenraDorServiceImpl.EXTRA_KEY_CODE, 0));
        }
    }

    @Test
    public void aFrameWithoutCommandByteReportsNothing() {
        // A lone byte with no command byte after it must produce no report.
        handler.handle(new byte[]{0x3F});

        assertTrue(reports().isEmpty());
    }
}
