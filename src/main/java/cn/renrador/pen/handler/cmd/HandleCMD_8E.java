/*
 * Reads a device-state packet marked 0x8E in its second byte, stores its fields on the connected
 * device and reports width and height; other packets go to the next handler. For 12-byte packets
 * it also decodes calibration offsets from bytes 8 to 11, so those bytes are read under two
 * meanings.
 */
package cn.renrador.pen.handler.cmd;

import cn.renrador.pen.handler.RobotHandler;
import cn.renrador.pen.service.RobotServiceContract;
import cn.renrador.pen.utils.Utils;

/**
 * 设备状态处理。
 *
 */
public class HandleCMD_8E extends RobotHandler<byte[]> {

    public HandleCMD_8E(RobotServiceContract.ServicePresenter servicePresenter) {
        super(servicePresenter);
    }

    @Override
    public void handle(byte[] data) {
        if(data[1] ==(byte)0x8E) {
            handleDeviceState(data);
        }else {
            nextHandler.handle(data);
        }
    }

    /**
     * 处理设备状态
     * @param data 原始数据
     */
    public void handleDeviceState(byte[] data){
        // Most fields are built from a pair of adjacent bytes, with the higher index passed first;
        // the offline ratio (index 3) and page digit (index 10) each use a single byte.
        servicePresenter.getConnectedDevice().setOfflineRatio(bytesHelper.bytesToInteger(data[3]));
        servicePresenter.getConnectedDevice().setOriginalY(bytesHelper.bytesToInteger(data[5],data[4]));
        servicePresenter.getConnectedDevice().setOriginalX(bytesHelper.bytesToInteger(data[7],data[6]));
        servicePresenter.getConnectedDevice().setLpi(bytesHelper.bytesToInteger(data[9],data[8]));
        servicePresenter.getConnectedDevice().setPageDigit(bytesHelper.bytesToInteger(data[10]));
        // Width is the value stored as original X, and height is the value stored as original Y.
        servicePresenter.reportWidthAndHeight(bytesHelper.bytesToInteger(data[7],data[6]),bytesHelper.bytesToInteger(data[5],data[4]));

        if(data.length == 12){
            //X
            int signX = Utils.getBits(data[9],7,1);

            // Byte 8 is combined with the low seven bits of byte 9, and bit 7 of byte 9 is kept
            // apart in signX.
            int magnitudeX = bytesHelper.bytesToInteger((byte)Utils.getBits(data[9],0,7),data[8]);

            int deviceCalibrationOffsetX = magnitudeX;
            if(signX > 1){
                deviceCalibrationOffsetX = -1 * magnitudeX;
            }

            //Y
            int signY = Utils.getBits(data[11],7,1);

            int magnitudeY = bytesHelper.bytesToInteger((byte)Utils.getBits(data[11],0,7),data[10]);

            int deviceCalibrationOffsetY =  magnitudeY;
            if(signY > 1){
                deviceCalibrationOffsetY = -1 * magnitudeY;
            }

            servicePresenter.getConnectedDevice().setDeviceCalibrationOffsetX(deviceCalibrationOffsetX);
            servicePresenter.getConnectedDevice().setDeviceCalibrationOffsetY(deviceCalibrationOffsetY);
        }
    }

}
