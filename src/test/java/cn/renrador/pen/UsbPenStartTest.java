/*
 * Drives the library from the USB broadcasts an app would receive. A pen that is attached and
 * granted permission gets read, and its key frame reaches the app as a broadcast. A device plugged
 * in with 0x1234 is never opened, even with permission granted.
 */
package cn.renrador.pen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.renrador.pen.service.UsbDeviceStateReceiver;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.UsbPen;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPen.class)
public class UsbPenStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The attach broadcast reaches the receiver through the manifest, then the permission answer. */
    private void plugIn(UsbDevice device) {
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        app.sendBroadcast(new Intent(RenraDorServiceImpl.ACTION_USB_PERMISSION)
                .setClass(app, UsbDeviceStateReceiver.class)
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        // Both broadcasts are sent before a single looper idle delivers them.
        Answers.until(() -> true);
    }

    @Test
    public void aPluggedPenIsReadAndItsKeysReachTheApp() throws Exception {
        List<Integer> keys = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                keys.add(intent.getIntExtra(RenraDorServiceImpl.EXTRA_KEY_CODE, 0));
            }
        }, new IntentFilter(RenraDorServiceImpl.ACTION_KEY_EVENT), Context.RECEIVER_NOT_EXPORTED);

        // The receiver is registered before the pen is plugged in, so the key report cannot arrive
        // before anyone listens.
        plugIn(UsbPen.plugIn(app, 0xED1));
        // A fifth byte of 1 gives key code 111, the mapping FrameDecodingTest checks for 0, 1 and
        // 2.
        UsbPen.write(new byte[]{0, 0x3F, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0});

        // The key comes from the reader thread, so the test polls instead of checking once.
        Answers.until(() -> !keys.isEmpty());
        assertEquals(Integer.valueOf(111), keys.get(0));
    }

    @Test
    public void aDeviceOfAnotherVendorIsNeverOpened() {
        // The permission answer here says granted, yet UsbPen.opened must stay null.
        plugIn(UsbPen.plugIn(app, 0x1234));

        assertNull(UsbPen.opened);
    }
}
