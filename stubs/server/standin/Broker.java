/*
 * Stand-in for the cloud's MQTT broker: the real moquette broker on 127.0.0.1:1883, whose login
 * check is the one the library signs for (securemode=3, signmethod=hmacsha1): the password is the
 * hex HMAC-SHA1 of "clientId..deviceName..productKey..timestamp.." with the secret that
 * NoteService issued for the device. publish plays the service sending a message to a device.
 */
package standin;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.PermitAllAuthorizatorPolicy;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.binary.Hex;

public class Broker implements IAuthenticator {
    private final Map<String, String> deviceSecrets;
    private final Set<String> subscribed = ConcurrentHashMap.newKeySet();
    private final Server server = new Server();

    public Broker(Map<String, String> deviceSecrets) throws Exception {
        this.deviceSecrets = deviceSecrets;
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", "1883");
        properties.setProperty("allow_anonymous", "false");
        properties.setProperty("persistence_enabled", "false");
        properties.setProperty("telemetry_enabled", "false");
        server.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "subscriptions";
            }

            @Override
            public void onSubscribe(InterceptSubscribeMessage message) {
                subscribed.add(message.getTopicFilter());
            }

            @Override
            public void onSessionLoopError(Throwable error) {
            }
        }), null, this, new PermitAllAuthorizatorPolicy());
    }

    /** Publishes a text to a topic as soon as a client has subscribed to it. */
    public void publish(String topic, String text) throws InterruptedException {
        for (int tries = 0; !subscribed.contains(topic) && tries < 1000; tries++) {
            Thread.sleep(10);
        }
        server.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_LEAST_ONCE)
                .retained(false).payload(Unpooled.copiedBuffer(text, StandardCharsets.UTF_8)).build(), "note-service");
    }

    public void stop() {
        server.stopServer();
    }

    /** clientId is "name|securemode=3,signmethod=hmacsha1,timestamp=T|", username "name&product". */
    @Override
    public boolean checkValid(String clientId, String username, byte[] password) {
        try {
            String name = clientId.substring(0, clientId.indexOf('|'));
            String timestamp = clientId.substring(clientId.indexOf("timestamp=") + 10, clientId.length() - 1);
            String product = username.substring(username.indexOf('&') + 1);
            String secret = deviceSecrets.get(name);
            String content = "clientId" + name + "deviceName" + name + "productKey" + product + "timestamp" + timestamp;
            return secret != null && username.startsWith(name + "&")
                    && Hex.encodeHexString(NoteService.hmacSha1(content, secret)).equals(new String(password, StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }
}
