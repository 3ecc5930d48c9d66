/*
 * Takes a USB pen from attach to live reports. The attach action asks UsbManager for permission
 * through a PendingIntent aimed back at UsbDeviceStateReceiver, and a granted answer opens the
 * device, claims its first interface and starts a reader thread. That thread copies each completed
 * transfer and feeds it to a GattaCallbackHandler built over this service, whose chain calls the
 * report methods here; those turn each result into a broadcast on the application context.
 * connectedDevice is the single RobotDevice this service hands out for state frames to fill.
 */
package cn.renrador.pen;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import cn.renrador.pen.handler.gatt.GattaCallbackHandler;
import cn.renrador.pen.service.RobotDevice;
import cn.renrador.pen.service.RobotServiceContract;
import cn.renrador.pen.service.UsbDeviceStateReceiver;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * USB笔服务：申请权限、打开设备并读取数据，把解析结果以广播发给应用。
 */
public class RenraDorServiceImpl implements RobotServiceContract.ServicePresenter {
    /** 权限申请结果，由 UsbManager 发回 UsbDeviceStateReceiver */
    public static final String ACTION_USB_PERMISSION = "cn.renrador.pen.USB_PERMISSION";
    public static final String ACTION_PEN_ONLY_POSITION = "cn.renrador.pen.PEN_ONLY_POSITION";
    public static final String ACTION_KEY_EVENT = "cn.renrador.pen.KEY_EVENT";
    public static final String ACTION_WIDTH_HEIGHT = "cn.renrador.pen.WIDTH_HEIGHT";
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_KEY_CODE = "keyCode";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";

    private final Context context;
    private final RobotDevice connectedDevice = new RobotDevice();

    public RenraDorServiceImpl(Context context) {
        // The report methods send from this application context for as long as the reader thread
        // runs, whichever context built the service.
        this.context = context.getApplicationContext();
    }

    public void startRenraDorServiceFromReceiver(Context context, String action, boolean permission, UsbDevice device) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A granted answer opens the device whatever the action. A refusal is ignored unless the
        // action is the attach event, which then starts a permission request.
        if (permission) {
            open(usbManager, device);
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            Intent intent = new Intent(ACTION_USB_PERMISSION).setClass(context, UsbDeviceStateReceiver.class);
            // FLAG_MUTABLE lets UsbManager add the device and grant extras to the intent it sends
            // back.
            usbManager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE));
        }
    }

    private void open(UsbManager usbManager, UsbDevice device) {
        final UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return;
        }
        // Only interface 0 is used. The loop keeps the last IN endpoint it meets, so with several
        // IN endpoints the highest-numbered one is read.
        UsbInterface usbInterface = device.getInterface(0);
        UsbEndpoint in = null;
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            if (usbInterface.getEndpoint(i).getDirection() == UsbConstants.USB_DIR_IN) {
                in = usbInterface.getEndpoint(i);
            }
        }
        // With force set to true the claim may detach a kernel driver from the interface. On a
        // failed claim, or with no IN endpoint, the connection is closed here because no reader
        // thread will own it.
        if (in == null || !connection.claimInterface(usbInterface, true)) {
            connection.close();
            return;
        }
        final UsbEndpoint endpoint = in;
        new Thread(new Runnable() {
            @Override
            public void run() {
                read(connection, endpoint);
            }
        }, "pen-usb-reader").start();
    }

    /**
     * 逐帧读取直到读取失败（设备拔出），然后关闭连接
     */
    private void read(UsbDeviceConnection connection, UsbEndpoint endpoint) {
        UsbRequest request = new UsbRequest();
        if (request.initialize(connection, endpoint)) {
            // Each opened connection gets its own handler chain.
            GattaCallbackHandler handler = new GattaCallbackHandler(this);
            ByteBuffer buffer = ByteBuffer.allocate(endpoint.getMaxPacketSize());
            while (true) {
                buffer.clear();
                // Only this one request is ever queued, so whatever requestWait() returns is it,
                // and null ends the loop.
                if (!request.queue(buffer) || connection.requestWait() == null) {
                    break;
                }
                // One buffer of the endpoint's max packet size serves every transfer, so each
                // frame is copied out, up to the position the completed request left, before the
                // buffer is cleared and queued again.
                handler.handle(Arrays.copyOf(buffer.array(), buffer.position()));
            }
            request.close();
        }
        connection.close();
    }

    @Override
    public void reportPenOnlyPosition(byte[] data) {
        // The report methods run on whatever thread calls them, which is the reader thread when a
        // frame handler does.
        context.sendBroadcast(new Intent(ACTION_PEN_ONLY_POSITION).putExtra(EXTRA_POSITION, data));
    }

    @Override
    public void reportKeyEvent(int keyCode) {
        context.sendBroadcast(new Intent(ACTION_KEY_EVENT).putExtra(EXTRA_KEY_CODE, keyCode));
    }

    @Override
    public void reportWidthAndHeight(int width, int height) {
        context.sendBroadcast(new Intent(ACTION_WIDTH_HEIGHT).putExtra(EXTRA_WIDTH, width).putExtra(EXTRA_HEIGHT, height));
    }

    @Override
    public RobotDevice getConnectedDevice() {
        // This is always the same instance, so state written from one frame is still there for
        // later frames and callers.
        return connectedDevice;
    }
}
