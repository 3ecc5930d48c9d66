/*
 * Lets frame handlers report without knowing the service: three report calls going out to the app,
 * and the device whose state the handlers fill.
 */
package cn.renrador.pen.service;

/**
 * 服务与数据处理链之间的约定。
 */
public interface RobotServiceContract {

    interface ServicePresenter {
        /**
         * 只报X、Y坐标的笔点
         */
        void reportPenOnlyPosition(byte[] data);

        void reportKeyEvent(int keyCode);

        void reportWidthAndHeight(int width, int height);

        /**
         * 当前连接的设备，设备状态数据写入其中
         */
        RobotDevice getConnectedDevice();
    }
}
