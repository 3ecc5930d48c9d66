/*
 * Repacks a 12-byte pen packet marked 0x80 into four bytes of point data for the presenter, and
 * passes other packets down the chain only when a next handler exists.
 */
package cn.renrador.pen.handler.gatt;

import cn.renrador.pen.handler.RobotHandler;
import cn.renrador.pen.service.RobotServiceContract;

/**
 * GATTA：只报X、Y坐标的Pen协议处理。
 */
public class GattaPenOnlyPointHandler extends RobotHandler<byte[]> {

    public GattaPenOnlyPointHandler(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void handle(byte[] data) {
        if (data.length == 12 && data[1] == (byte) 0x80) {  //笔对点
            byte[] pdata = new byte[4];
            pdata[0] = data[7];
            // Byte 6 is split: its low six bits form pdata[1], and its top two bits become the low
            // bits of pdata[2]. For example, 0xC5 gives pdata[1] = 0x05 and low bits 3 in
            // pdata[2].
            pdata[1] = (byte) (data[6] & 0x3f & 0xff);
            pdata[2] = (byte) ((data[6] & 0xff) >>> 6 | data[5] << 2);
            pdata[3] = (byte) (((data[5] & 0xff) >>> 6 | data[4] << 2) & 0x3f);
            servicePresenter.reportPenOnlyPosition(pdata);
        }else {
            if(nextHandler != null){
                nextHandler.handle(data);
            }
        }
    }

}
