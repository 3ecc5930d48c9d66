/*
 * Masks bit fields of a byte read as unsigned, leaving them unshifted.
 */
package cn.renrador.pen.utils;

public class Utils {

    /**
     * 取出从start位起的length位，结果留在原位不右移：getBits(0x80, 7, 1) 为 0x80。
     */
    public static int getBits(byte value, int start, int length) {
        return (value & 0xff) & (((1 << length) - 1) << start);
    }
}
