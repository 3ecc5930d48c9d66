/*
 * Entry handler that forwards every byte array unchanged to a GattaErrorHandler, which its
 * constructor creates.
 */
package cn.renrador.pen.handler.gatt;

import cn.renrador.pen.service.RobotServiceContract;

/**
 * 错误回调
 */
public class GattaCallbackHandler extends CallbackHandler {
    public GattaCallbackHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
        // next is assigned here, so handle never finds it null.
        this.next = new GattaErrorHandler(servicePresenter);
    }

    @Override
    public final void handle(byte[] bytes) {
        this.next.handle(bytes);
    }
}
