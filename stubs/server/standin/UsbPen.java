/*
 * Stand-in for the pen, a USB device, on Robolectric's USB shadows: plugIn adds a device with one
 * interface and a 12-byte interrupt IN endpoint to ShadowUsbManager, with permission granted.
 * As a shadow of UsbManager (@Config(shadows = UsbPen.class)) it keeps the connection that the
 * library opens, so that write can hand the library a frame through writeIncomingData.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class UsbPen extends ShadowUsbManager {
    public static final int FRAME_SIZE = 12;
    public static volatile UsbDeviceConnection opened;

    @Implementation
    protected UsbDeviceConnection openDevice(UsbDevice device) {
        return opened = super.openDevice(device);
    }

    public static UsbDevice plugIn(Context context, int vendorId) {
        opened = null;
        UsbEndpoint in = new UsbEndpoint(UsbConstants.USB_DIR_IN | 1, UsbConstants.USB_ENDPOINT_XFER_INT, FRAME_SIZE, 1);
        UsbInterface usbInterface = new UsbInterface(0, 0, "pen", UsbConstants.USB_CLASS_HID, 0, 0);
        usbInterface.setEndpoints(new Parcelable[]{in});
        UsbConfiguration configuration = new UsbConfiguration(1, "pen", 0, 50);
        configuration.setInterfaces(new Parcelable[]{usbInterface});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", vendorId, 0x7805, 0, 0, 0,
                "pen maker", "pen", "1.0", new UsbConfiguration[]{configuration}, "1",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Writes one frame as soon as the library's reader waits on the opened connection. */
    public static void write(byte[] frame) throws InterruptedException {
        for (int tries = 0; tries < 500; tries++) {
            UsbDeviceConnection connection = opened;
            if (connection != null) {
                try {
                    shadowOf(connection).writeIncomingData(frame);
                    return;
                } catch (IllegalStateException notReadingYet) {
                    // the reader has not queued its request yet
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("the pen was never read");
    }
}
