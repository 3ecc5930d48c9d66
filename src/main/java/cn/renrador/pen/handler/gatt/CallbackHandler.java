/*
 * Base for GATT callback handlers: each subclass receives raw bytes in handle, can reach the
 * service through the presenter set at construction, and may forward to next.
 */
package cn.renrador.pen.handler.gatt;

import cn.renrador.pen.service.RobotServiceContract;

abstract class CallbackHandler {
    /**
     * 下一个回调
     */
    protected CallbackHandler next;


    protected RobotServiceContract.ServicePresenter presenter;

    public CallbackHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        this.presenter = servicePresenter;
    }


    /**
     * Package-private, so only handlers in this package can implement it.
     */
    abstract void handle(byte[] bytes);

    private void setNext(CallbackHandler gattaCallback) {
        this.next = gattaCallback;
    }
}
