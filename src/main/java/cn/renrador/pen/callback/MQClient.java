/*
 * Keeps one MQTT connection for a device and passes incoming messages and connection changes to a
 * TrailEventListener. The connection is authenticated from the device name, product key and device
 * secret. init builds the client id and a signed password, connects with a clean session,
 * subscribes to the device's redirect topic and then reports the connect result. The instance
 * registers itself as the Paho callback, so a lost connection triggers one fresh connect attempt
 * and arrived payloads go to onSendMessage. shutdown unsubscribes and disconnects, while dispose
 * only closes the client and drops it.
 */
package cn.renrador.pen.callback;

import cn.renrador.pen.http.MacSignature;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class MQClient implements MqttCallback {
    private static final String TAG = MQClient.class.getSimpleName();
    private static final String TAG_NOTICE = "notice";
    private static final String TAG_P2P = "p2p";

    protected long mUserId = 100190L;

    private String mGroupId;
    private long mSession;

    private MqttClient mMQClient;
    private String[] mTopicFilters = null;
    private boolean isSubscribe = true;
    private String deviceName;
    private String deviceSecret;
    /**
     * Suffix appended after the product key in initMqttClient, so the host name depends on
     * productKey having been set through the three-argument constructor.
     */
    private  final String ONS_MQTT_BROKER_URL = ".iot-as-mqtt.cn-shanghai.aliyuncs.com:1883";
    private  String productKey;
    /**
     * Optional; every callback site checks it for null, so events are silently dropped while no
     * listener is set.
     */
    private TrailEventListener onTrailEventListener = null;

    public MQClient(){

    }

    public MQClient(String deviceNameN, String deviceSecretN, String productKeyN)
    {
        deviceName = deviceNameN;
        deviceSecret = deviceSecretN;
        productKey = productKeyN;
    }

    /**
     * 设置轨迹事件listener
     * @param listener 轨迹事件listener
     */
    public void setOnTrailEventListener(TrailEventListener listener)
    {
        onTrailEventListener = listener;
    }

    /**
     * Closes and forgets the client so a later init creates a new one; close failures are only
     * printed, and no listener event is sent.
     */
    public void dispose()
    {
        if (mMQClient != null)
        {
            try {
                mMQClient.close();
            }
            catch (MqttException e)
            {
                e.printStackTrace();
            }
            mMQClient = null;
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        if(onTrailEventListener != null)
            onTrailEventListener.onTrailConnectionLost();

        // Reconnects once from inside the callback; if that attempt fails it reports false through
        // onTrailConnectState and does not try again.
        if (mMQClient != null && !mMQClient.isConnected())
            initMqttClient();
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        if(message != null){
            if(onTrailEventListener != null) {
                // Listener errors are caught here so a failing listener cannot make messageArrived
                // throw back into the Paho client.
                try {
                    onTrailEventListener.onSendMessage(message.toString());
                }catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        }
    }

    public void deliveryComplete(IMqttDeliveryToken token)
    {

    }

    public void init()
    {
        initMqttClient();
    }

    private void initMqttClient()
    {
        // Returning early keeps an already connected client instead of replacing it, so repeated
        // init calls do nothing while connected.
        if (mMQClient != null && mMQClient.isConnected())
            return;

        // The same timestamp goes into both the client id and the signed content, so both must be
        // built from this one value; for device "pen01" and time 1000 the id is
        // "pen01|securemode=3,signmethod=hmacsha1,timestamp=1000|".
        mSession = System.currentTimeMillis();
        String clientId = deviceName;
        String mqttclientId = clientId + "|securemode=3,signmethod=hmacsha1,timestamp=" + mSession + "|";
        MemoryPersistence memoryPersistence = new MemoryPersistence();
        String url = "tcp://" + productKey + ONS_MQTT_BROKER_URL;
        try {
            mMQClient = new MqttClient(url, mqttclientId, memoryPersistence);
            // Names and values are joined with no separators, e.g.
            // "clientIdpen01deviceNamepen01productKeyPKtimestamp1000", and the result is signed
            // with the device secret to form the password.
            String content = "clientId" + clientId + "deviceName" + deviceName + "productKey" + productKey + "timestamp" + mSession;
            String sign = MacSignature.macSignature(content, deviceSecret);
            String userName = deviceName + "&" + productKey;
            MqttConnectOptions connOpts = new MqttConnectOptions();
            connOpts.setUserName(userName);
            connOpts.setServerURIs(new String[]{url});
            connOpts.setPassword(sign.toCharArray());
            // A clean session drops subscriptions on each reconnect, which is why subscribeMsg
            // runs after every successful connect.
            connOpts.setCleanSession(true);
            connOpts.setKeepAliveInterval(30);
            // The callback is registered before connect, so connection loss and arriving messages
            // are routed here from the start.
            mMQClient.setCallback(this);

            mMQClient.connect(connOpts);

            if(isSubscribe)
                subscribeMsg();

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reached after both success and a caught failure, so the listener gets one state report
        // for each connect attempt that passes the early return.
        boolean isConnect = isConnected();
        if(onTrailEventListener != null)
            onTrailEventListener.onTrailConnectState(isConnect);
    }

    public boolean isConnected()
    {
        if(mMQClient != null)
            return mMQClient.isConnected();
        else
            return false;
    }

    public long getSession() {
        return mSession;
    }

    public void setSession(long value) {
        mSession = value;
    }


    public void setUserId(long value) {
        mUserId = value;
    }

    public void setGroupId(String value) {
        mGroupId = value;
    }

    /**
     * Only acts on a connected client; onTrailDisconnected fires afterwards whenever no connection
     * remains, including when none was ever made.
     */
    public void shutdown() {
        if (mMQClient != null && mMQClient.isConnected()) {
            try {
                if (mTopicFilters != null)
                    mMQClient.unsubscribe(mTopicFilters);
                mMQClient.disconnect();
                mMQClient.close();
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

        if(!isConnected()) {
            if(onTrailEventListener != null)
                onTrailEventListener.onTrailDisconnected();
        }
    }

    private void subscribeMsg()
    {
        // The topic has the form productKey/deviceName/redirect/sub; the array is kept so that
        // shutdown can unsubscribe the same filter.
        String noticeTopic = productKey+ "/" + deviceName + "/redirect/sub";
        mTopicFilters = new String[]{noticeTopic};
        try {
            mMQClient.subscribe(mTopicFilters);
        }catch (MqttException e) {
            e.printStackTrace();
        }
    }
}
