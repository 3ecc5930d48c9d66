/*
 * Reads bytes as unsigned, so 0xFF gives 255 rather than -1, and the pair (0x01, 0x02) gives
 * 0x0102.
 */
package cn.renrador.pen.utils;

/**
 * 字节转整数
 */
public class BytesHelper {

    public int bytesToInteger(byte value) {
        return value & 0xff;
    }

    /**
     * 两个字节按高位在前组成无符号整数
     */
    public int bytesToInteger(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }
}
