/*
 * Base of the byte-handling chains: each handler holds the presenter to report through and an
 * optional next handler. A handler whose nextHandler is still null is the end of its chain.
 */
package cn.renrador.pen.handler;

import cn.renrador.pen.service.RobotServiceContract;
import cn.renrador.pen.utils.BytesHelper;

/**
 * 数据处理链的基类：处理不了的数据交给下一个处理者。
 */
public abstract class RobotHandler<T> {
    protected RobotServiceContract.ServicePresenter servicePresenter;
    /**
     * 下一个处理者
     */
    protected RobotHandler<T> nextHandler;
    /**
     * Each handler instance gets its own BytesHelper.
     */
    protected BytesHelper bytesHelper = new BytesHelper();

    public RobotHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        this.servicePresenter = servicePresenter;
    }

    public abstract void handle(T data);

    public void setNextHandler(RobotHandler<T> nextHandler) {
        this.nextHandler = nextHandler;
    }
}
