/*
 * Turns key packets marked 0x3F in their second byte into numeric key codes for the service
 * presenter; packets with other markers are not handled here.
 */
package cn.renrador.pen.handler.cmd;

import cn.renrador.pen.handler.RobotHandler;
import cn.renrador.pen.service.RobotServiceContract;

/**
 * 按键事件处理。
 */
public class HandleCMD_3F extends RobotHandler<byte[]> {

    public HandleCMD_3F(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void handle(byte[] data) {

        if(data[1] == (byte)0x3f) {
            handleKeyEvent(data);
        }
    }

    //按键事件
    public void handleKeyEvent(byte[] data) {
        // The packet needs at least five bytes; byte 4 values 0, 1 and 2 map to codes 110, 111 and
        // 112, and any other value reports nothing.
        if (data.length > 4) {
            if (data[4] == 0) {
                servicePresenter.reportKeyEvent(110);
            } else if (data[4] == 1) {
                servicePresenter.reportKeyEvent(111);
            } else if (data[4] == 2) {
                servicePresenter.reportKeyEvent(112);
            }
        }
    }

}
