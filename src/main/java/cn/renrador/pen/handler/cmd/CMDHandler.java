/*
 * Base for command handlers that take raw byte arrays: each subclass implements handle, uses the
 * presenter given at construction, and may pass work on through next.
 */
package cn.renrador.pen.handler.cmd;

import cn.renrador.pen.service.RobotServiceContract;

public abstract class CMDHandler {
    /**
     * 下一个回调
     */
    protected CMDHandler next;
    protected RobotServiceContract.ServicePresenter presenter;


    public CMDHandler(RobotServiceContract.ServicePresenter presenter) {
        this.presenter = presenter;
    }

    public abstract void handle(byte[] bytes);

    private void setNext(CMDHandler gattaCallback) {
        this.next = gattaCallback;
    }
}
