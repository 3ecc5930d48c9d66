/*
 * Both public methods compute the same HMAC-SHA1: the UTF-8 bytes of key are the key and the UTF-8
 * bytes of content the message. They differ only in how the digest is encoded.
 */
package cn.renrador.pen.http;

import java.nio.charset.Charset;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;

/**
 * HMAC-SHA1 签名
 */
public class MacSignature {

    /**
     * 十六进制签名，用于 MQTT 登录（signmethod=hmacsha1）
     */
    public static String macSignature(String content, String key) throws Exception {
        // The 20-byte digest becomes 40 lowercase hex characters.
        return Hex.encodeHexString(hmacSha1(content, key));
    }

    /**
     * Base64 签名，用于接口 token
     */
    public static String macUrlSignature(String content, String key) throws Exception {
        return Base64.encodeBase64String(hmacSha1(content, key));
    }

    private static byte[] hmacSha1(String content, String key) throws Exception {
        Charset utf8 = Charset.forName("UTF-8");
        // Algorithm and key errors from Mac pass up as the declared Exception.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(utf8), "HmacSHA1"));
        return mac.doFinal(content.getBytes(utf8));
    }
}
