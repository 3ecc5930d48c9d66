/*
 * Listens for USB broadcasts and drops those with no device or an unknown vendor ID. It hands the
 * action, the permission flag and the device to a new RenraDorServiceImpl. The lookup table is
 * filled in the constructor before any broadcast arrives.
 */
package cn.renrador.pen.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.util.SparseArray;

import cn.renrador.pen.RenraDorServiceImpl;

import com.codingmaster.slib.S;

/**
 * 对USB连接状态监听的广播接收器.接收到USB链接状态改变通知后转发给相应的类去处理
 */
public class UsbDeviceStateReceiver extends BroadcastReceiver {
    private int[] vendorIds = new int[]{0xED1, 0xED1, 0xED1, 0xED1, 0xED1};
    private int[] productIds = new int[]{0x7805, 0x7806, 0x7807, 0x7808, 0x781E};
    /**
     * All five vendor IDs are equal, so the table ends with one entry: 0xED1 maps to 0x781E, the
     * last value put.
     */
    private SparseArray<Integer> productIdsByVendor = new SparseArray<>();

    public UsbDeviceStateReceiver() {
        for (int i = 0; i < vendorIds.length; i++) {
            productIdsByVendor.put(vendorIds[i], productIds[i]);
        }
    }

    @Override
    public IBinder peekService(Context myContext, Intent service) {
        return super.peekService(myContext, service);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        S.i(intent.getAction());
        // Broadcasts without a device are ignored.
        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (null == usbDevice) return;
        // Only the vendor ID is looked up; the product ID found acts as a presence test and is not
        // compared with the device's.
        Integer pid = productIdsByVendor.get(usbDevice.getVendorId());
        if (pid == null) {
            return;
        }
        // An absent extra counts as not granted.
        boolean permission = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);

        // A new service object is built for each accepted broadcast.
        new RenraDorServiceImpl(context).startRenraDorServiceFromReceiver(context, intent.getAction(), permission, usbDevice);
    }
}
