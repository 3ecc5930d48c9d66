/*
 * Wires the command chain once per instance. A frame goes first to GattaPenOnlyPointHandler, then
 * to HandleCMD_8E, then to HandleCMD_3F, and each passes on what it does not take.
 */
package cn.renrador.pen.handler.cmd;

import cn.renrador.pen.handler.RobotHandler;
import cn.renrador.pen.handler.gatt.GattaPenOnlyPointHandler;
import cn.renrador.pen.service.RobotServiceContract;

/**
 * 命令处理入口：笔点(0x80) → 设备状态(0x8E) → 按键(0x3F)。
 */
public class HandleCMD_80 extends CMDHandler {

    private RobotHandler<byte[]> firstHandler;

    public HandleCMD_80(RobotServiceContract.ServicePresenter presenter) {
        super(presenter);
        RobotHandler<byte[]> pointHandler = new GattaPenOnlyPointHandler(presenter);
        RobotHandler<byte[]> stateHandler = new HandleCMD_8E(presenter);
        pointHandler.setNextHandler(stateHandler);
        stateHandler.setNextHandler(new HandleCMD_3F(presenter));
        firstHandler = pointHandler;
    }

    @Override
    public void handle(byte[] bytes) {
        // Nothing is checked here; the whole frame goes to the head of the chain.
        firstHandler.handle(bytes);
    }
}
