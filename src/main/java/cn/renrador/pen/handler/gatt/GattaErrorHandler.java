/*
 * Guards frame handling: a null array, or one as short as {0x3F} alone, stops here. Everything
 * else goes on to the GattaDefaultHandler that the constructor creates.
 */
package cn.renrador.pen.handler.gatt;

import cn.renrador.pen.service.RobotServiceContract;

/**
 * 过滤错误数据：不足以带出命令字节（第二字节）的数据到此为止。
 */
class GattaErrorHandler extends CallbackHandler {

    GattaErrorHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
        this.next = new GattaDefaultHandler(servicePresenter);
    }

    @Override
    void handle(byte[] bytes) {
        if (bytes == null || bytes.length < 2) {
            return;
        }
        next.handle(bytes);
    }
}
