/*
 * Passes each received byte array straight to a HandleCMD_80, turning GATT callback data into
 * input for the command handlers.
 */
package cn.renrador.pen.handler.gatt;

import cn.renrador.pen.handler.cmd.CMDHandler;
import cn.renrador.pen.handler.cmd.HandleCMD_80;
import cn.renrador.pen.service.RobotServiceContract;

/**
 * 处理默认的蓝牙数据，没有报错
 */
class GattaDefaultHandler extends CallbackHandler {

    /**
     * Created once per instance with the same presenter, so one command handler serves every call.
     */
    private CMDHandler cmdHandler;

    GattaDefaultHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
        this.cmdHandler = new HandleCMD_80(servicePresenter);
    }

    @Override
    final void handle(byte[] bytes) {
        cmdHandler.handle(bytes);
    }
}
