/*
 * Tests the MQTT side of RbtCloudRecog against a local broker that is started before and stopped
 * after each test and logs a device in only with the secret kept for it in the note service's
 * deviceSecrets map. One test connects through connectCloud and receives a published message. The
 * others build an MQClient directly with a matching or a wrong secret. Each checks the connection
 * state through the recog listener.
 */
package cn.renrador.pen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.renrador.pen.Answers;
import cn.renrador.pen.callback.MQClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Broker;
import standin.NoteService;

public class MqttTest extends NoteServiceTestBase {
    private Broker broker;

    @Before
    public void startBroker() throws Exception {
        // The broker reads the same map the note service writes. A secret put into it, or issued
        // through the device path, can be checked at login.
        broker = new Broker(service.deviceSecrets);
    }

    @After
    public void stopBroker() {
        broker.stop();
    }

    @Test
    public void connectCloudLogsInAndMessagesReachTheApp() throws Exception {
        recog.connectCloud("pen-device-1");
        Answers.until(recog::isConnectCloud);
        assertTrue(recog.onConnectCloud());

        // Nothing puts a secret for pen-device-1 into the map here, so this login passed with a
        // secret the service issued. publish waits up to about ten seconds for the device to
        // subscribe to this topic, so the message is not sent before anyone listens.
        broker.publish(NoteService.PRODUCT + "/pen-device-1/redirect/sub", "hello pen");
        assertEquals("hello pen", answers.await("onMqqtMsgCallBack"));

        // Cloud upload is never switched on in this class. NoteRequestTest expects null from this
        // call when upload is off and MQTT is down, so the connection alone lets it through.
        assertNotNull(recog.createNoteSycRequest(null));
    }

    @Test
    public void aWrongSecretIsNotConnected() {
        // The issued secret must be in the map before init. The broker looks it up at login and
        // refuses any device it has no secret for.
        service.deviceSecrets.put("pen-device-2", "issued");
        MQClient client = new MQClient("pen-device-2", "wrong", NoteService.PRODUCT);
        client.setOnTrailEventListener(recog);

        // The broker signs the login content again with "issued". A password signed with "wrong"
        // does not match, so the login is refused.
        client.init();

        assertFalse(client.isConnected());
        assertFalse(recog.onConnectCloud());
    }

    @Test
    public void shutdownDisconnects() {
        service.deviceSecrets.put("pen-device-3", "issued");
        MQClient client = new MQClient("pen-device-3", "issued", NoteService.PRODUCT);
        client.setOnTrailEventListener(recog);
        client.init();
        assertTrue(recog.onConnectCloud());

        // After shutdown the listener must report that the cloud connection is gone.
        client.shutdown();

        assertFalse(recog.onConnectCloud());
    }
}
