/*
 * Holds encoding helpers for upload payloads: Base64 text, little-endian bytes of ints and floats,
 * a pairwise byte swap and a network check.
 */
package cn.renrador.pen.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;

import org.apache.commons.codec.binary.Base64;

/**
 * 上传数据的编码工具
 */
public class Utils {

    public static String getBase64Byte(byte[] data) {
        // The single-argument encodeBase64 does not chunk, so the text is one unbroken line.
        return new String(Base64.encodeBase64(data), Charset.forName("UTF-8"));
    }

    public static String getBase64(String text) {
        return getBase64Byte(text.getBytes(Charset.forName("UTF-8")));
    }

    /**
     * float 的四个字节，低位在前
     */
    public static byte[] floatToByte(float value) {
        // Example: 10f has the bits 0x41200000, which give the bytes {0x00, 0x00, 0x20, 0x41}.
        return tolh(Float.floatToIntBits(value));
    }

    /**
     * int 的四个字节，低位在前
     */
    public static byte[] tolh(int value) {
        // Example: 0x12345678 gives {0x78, 0x56, 0x34, 0x12}. Each cast keeps only the low eight
        // bits of its shift.
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /**
     * int 的四个字节，低位在前，前两个字节即低16位
     */
    public static byte[] intToByteArray(int value) {
        return tolh(value);
    }

    /**
     * 两两交换字节，奇数长度时最后一个字节不动；null 仍返回 null
     */
    public static byte[] exchangeBytes(byte[] data) {
        if (data == null) {
            return null;
        }
        // The loop reads from data and writes into the clone, so the caller's array is left
        // untouched: {1, 2, 3} gives {2, 1, 3}.
        byte[] result = data.clone();
        for (int i = 0; i + 1 < result.length; i += 2) {
            result[i] = data[i + 1];
            result[i + 1] = data[i];
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Having no ConnectivityManager and having no active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
