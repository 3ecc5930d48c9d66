/*
 * Example: the library used as an app would use it, with Robolectric as the Android host and the
 * stand-ins from stubs/ (pen, note service, MQTT broker) on loopback. Run: mvn -q test -Pexample
 */
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import cn.renrador.pen.Answers;
import cn.renrador.pen.RenraDorServiceImpl;
import cn.renrador.pen.http.HttpConfig;
import cn.renrador.pen.service.RbtCloudRecog;
import cn.renrador.pen.service.ServerDeviceType;
import cn.renrador.pen.service.UsbDeviceStateReceiver;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.Broker;
import standin.NoteService;
import standin.UsbPen;

/**
 * With UsbPen as the shadow of UsbManager, the connection the library opens is kept in
 * UsbPen.opened, which UsbPen.write needs in order to hand frames in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsbPen.class)
public class PenExample {
    /**
     * NoteService checks each request's token against this secret, and HttpConfig.secretKey gets
     * the same value below; a token signed with another key gets 403 "bad token".
     */
    private static final String SECRET = "example-secret";

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NoteService notes = new NoteService(SECRET);
        // The broker keeps this same map rather than a copy, so a secret that NoteService issues
        // for a device later is the one its login check reads.
        Broker broker = new Broker(notes.deviceSecrets);
        // NoteService listens on a port picked when it starts, so these URLs can only be set after
        // it is constructed; baseUrl already ends in a slash.
        HttpConfig.baseUrl = notes.baseUrl();
        // NoteService skips the token check only on this path, where it answers with a fresh
        // DeviceSecret for the given deviceName.
        HttpConfig.deviceUrl = notes.baseUrl() + NoteService.DEVICE_PATH;
        HttpConfig.secretKey = SECRET;

        // 1. The pen: plug it in, grant permission, and print what its frames report.
        AtomicInteger reports = new AtomicInteger();
        IntentFilter filter = new IntentFilter(RenraDorServiceImpl.ACTION_KEY_EVENT);
        filter.addAction(RenraDorServiceImpl.ACTION_WIDTH_HEIGHT);
        filter.addAction(RenraDorServiceImpl.ACTION_PEN_ONLY_POSITION);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // An extra that an intent lacks prints its default of -1, or "null" for a missing
                // position array.
                System.out.println("pen report " + intent.getAction()
                        + " key=" + intent.getIntExtra(RenraDorServiceImpl.EXTRA_KEY_CODE, -1)
                        + " width=" + intent.getIntExtra(RenraDorServiceImpl.EXTRA_WIDTH, -1)
                        + " height=" + intent.getIntExtra(RenraDorServiceImpl.EXTRA_HEIGHT, -1)
                        + " position=" + Arrays.toString(intent.getByteArrayExtra(RenraDorServiceImpl.EXTRA_POSITION)));
                reports.incrementAndGet();
            }
        }, filter, Context.RECEIVER_NOT_EXPORTED);
        // Clears UsbPen.opened and registers the device in the shadow UsbManager with permission
        // already granted.
        UsbDevice pen = UsbPen.plugIn(app, 0xED1);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, pen));
        Answers.until(() -> true);
        // setClass makes this an explicit broadcast to UsbDeviceStateReceiver, carrying the device
        // and a granted permission.
        app.sendBroadcast(new Intent(RenraDorServiceImpl.ACTION_USB_PERMISSION).setClass(app, UsbDeviceStateReceiver.class)
                .putExtra(UsbManager.EXTRA_DEVICE, pen).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Answers.until(() -> true);
        // Each frame is 12 bytes, the endpoint's packet size in UsbPen; write retries every 10 ms,
        // about 5 s in all, until the library's reader waits, then throws AssertionError.
        UsbPen.write(new byte[]{0, 0x3F, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0});
        UsbPen.write(new byte[]{0, (byte) 0x8E, 0, 5, 0x02, 0x01, 0x04, 0x03, 0x10, (byte) 0x80, 0x07, 0x01});
        UsbPen.write(new byte[]{0, (byte) 0x80, 0, 0, 0x01, (byte) 0xC2, (byte) 0xC5, 0x33, 0, 0, 0, 0});
        Answers.until(() -> reports.get() == 3);

        // 2. Handwriting to the note service: two strokes, a note, its recognition, a cloud note.
        Answers answers = new Answers();
        RbtCloudRecog recog = new RbtCloudRecog();
        recog.setUserInfo("example-user", SECRET, 7);
        recog.setDeviceName("example-pen");
        // The enum's ordinal is what gets passed, so reordering ServerDeviceType changes the
        // value.
        recog.setDeviceType(ServerDeviceType.T7E.ordinal());
        recog.setContext(app);
        recog.setOnResultCallback(answers.callback);
        recog.setCloudRecog(true);
        // Two strokes of two points each, as x, y and a state: 17 on each point and 16 to close
        // the stroke, the values NoteService's counting treats as a point and as a break.
        int[][] strokes = {{100, 200, 17}, {110, 210, 17}, {0, 0, 16}, {300, 400, 17}, {310, 420, 17}, {0, 0, 16}};
        for (int[] point : strokes) {
            recog.addData(point[0], point[1], point[2], 512);
        }
        recog.createNoteRequest();
        String created = answers.await("onResultCallback:CREATE");
        System.out.println("create note: " + created);
        // NoteService wraps every result as {"code":0,"data":...}, and the data of its create
        // paths carries the new note_key.
        String noteKey = new JSONObject(created).getJSONObject("data").getString("note_key");
        recog.appendNoteTrailsRequest(noteKey);
        System.out.println("append: " + answers.await("onResultCallback:APPEND"));
        recog.getNoteRecogRequest(noteKey);
        System.out.println("recognise: " + answers.await("onResultCallback:RECOG"));
        recog.createCloudNoteClass(HttpConfig.createCloudUrl, null, ServerDeviceType.T7E.ordinal(), 0, "Example note");
        System.out.println("cloud note: " + answers.await("onCreateCloudNoteCallBack"));
        recog.getNoteListClass(HttpConfig.getNotesListUrl, "10", "0");
        System.out.println("notes: " + answers.await("onGetNotesListCallBack"));

        // 3. MQTT: connect, then print a message the service publishes to the device's topic.
        recog.connectCloud("example-pen");
        // The broker accepts the login only if deviceSecrets holds a secret for the client's name
        // and the password is the HMAC-SHA1 made with it; NoteService adds that name when its
        // device path is requested.
        Answers.until(recog::isConnectCloud);
        System.out.println("MQTT connected: " + recog.isConnectCloud());
        // Broker.publish polls up to 1000 times, 10 ms apart, for a subscription to exactly this
        // topic filter, so a late subscribe still gets the message, and after that it publishes
        // anyway.
        broker.publish(NoteService.PRODUCT + "/example-pen/redirect/sub", "note ready");
        System.out.println("MQTT message: " + answers.await("onMqqtMsgCallBack"));

        // The broker binds the fixed port 1883, so it has to be stopped before another run can
        // start it again.
        broker.stop();
        notes.stop();
    }
}
