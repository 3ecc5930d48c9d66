/*
 * Callbacks through which MQClient reports connect results, connection loss, disconnects and
 * received message text.
 */
package cn.renrador.pen.callback;

public interface TrailEventListener {
    void onTrailConnectState(boolean result);
    void onTrailConnectionLost();
    void onTrailDisconnected();
    void onSendMessage(String message);
}
