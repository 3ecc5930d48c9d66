/*
 * Holds decoder defaults in public static, non-final fields, so any code can reassign them and
 * every later reader sees the new value.
 */
package cn.renrador.pen.utils;

/**
 * 解码器使用到的默认数据
 */
public class Global {
    //单张纸内的横向点组数
    public static int kPageSizeLatticeX = 1570;
    //单张纸内的纵向点组数
    public static int kPageSizeLatticeY = 130;
    //每行允许的最多张数
    public static int rowMaxPageNum = 104;
    //页面
    public static float kCenterPointToDevicePointX = 28983.0f;
    public static float kCenterPointToDevicePointY = 13085.0f;
    public static double kPageCenterLatticeX = 970.99998;
    public static double kPageCenterLatticeY = 72;
}
