/*
 * Holds one device's state as seven ints, each 0 until a state frame sets it through its setter.
 */
package cn.renrador.pen.service;

/**
 * 已连接设备的状态，由设备状态数据（0x8E）填写。
 */
public class RobotDevice {
    /**
     * FrameDecodingTest shows a single state frame setting all seven fields. It also shows that
     * originalX and originalY are the values reported as width and height.
     */
    private int offlineRatio;
    private int originalX;
    private int originalY;
    /**
     * FrameDecodingTest expects 0x8010 here, above the signed 16-bit range, so lpi holds the value
     * read unsigned.
     */
    private int lpi;
    private int pageDigit;
    /**
     * The calibration offsets are signed: FrameDecodingTest expects -0x10 for X, and 0x0107 for Y
     * from the same frame.
     */
    private int deviceCalibrationOffsetX;
    private int deviceCalibrationOffsetY;

    public int getOfflineRatio() {
        return offlineRatio;
    }

    public void setOfflineRatio(int offlineRatio) {
        this.offlineRatio = offlineRatio;
    }

    public int getOriginalX() {
        return originalX;
    }

    public void setOriginalX(int originalX) {
        this.originalX = originalX;
    }

    public int getOriginalY() {
        return originalY;
    }

    public void setOriginalY(int originalY) {
        this.originalY = originalY;
    }

    public int getLpi() {
        return lpi;
    }

    public void setLpi(int lpi) {
        this.lpi = lpi;
    }

    public int getPageDigit() {
        return pageDigit;
    }

    public void setPageDigit(int pageDigit) {
        this.pageDigit = pageDigit;
    }

    public int getDeviceCalibrationOffsetX() {
        return deviceCalibrationOffsetX;
    }

    public void setDeviceCalibrationOffsetX(int deviceCalibrationOffsetX) {
        this.deviceCalibrationOffsetX = deviceCalibrationOffsetX;
    }

    public int getDeviceCalibrationOffsetY() {
        return deviceCalibrationOffsetY;
    }

    public void setDeviceCalibrationOffsetY(int deviceCalibrationOffsetY) {
        this.deviceCalibrationOffsetY = deviceCalibrationOffsetY;
    }
}
