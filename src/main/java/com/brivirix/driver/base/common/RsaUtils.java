/*
 * RSA-encrypts byte data with a Base64-encoded X.509 public key and returns the result as Base64
 * text. encrypt decodes publicKey through base64Decode and encrypts the input in blocks no longer
 * than MAX_ENCRYPT_BLOCK. It then encodes the joined cipher blocks with base64Encode. Errors are
 * logged and turned into an empty string.
 */
package com.brivirix.driver.base.common;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    // 单段最大加密数据长度
    private static final int MAX_ENCRYPT_BLOCK = 117;

    //私钥
    public static String privateKey = "YOUR_PRIVATE_KEY";

    //公钥
    public static String publicKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4A8igu4l4gxM79Y9Pe+20JytteageC85OkM9z+1G/QZUS5b2cJXCJk2R0+n9YMToVV2V+arj7UuaZVntL5WHqUSZ6RkfbF0sV1aXkaLsAdRCzu1eE44ZcVNB/oCeTDSuWwRPr+BkulCSq8C7QpfL1IoDCEByNktdFxskFiukjywIDAQAB";

    public static String base64Encode(byte[] data) {
        return new Base64Encoder().encodeBuffer(data);
    }

    /**
     * Returns null when the decoder throws.
     */
    public static byte[] base64Decode(String ascii) {
        try {
            return new Base64Decoder().decodeString(ascii);
        } catch (IOException e) {
            Log.e("test", "解密异常!" + e.toString());
        }
        return null;
    }

    /**
     * 使用公钥对数据进行加密，返回加密后的数据(按单段最大加密数据进行分段加密)
     */
    public static String encrypt(byte[] data) {
        // 判断公钥是否存在，不存在不能加密
        if ("".equals(publicKey)) {
            throw new NullPointerException("公钥为空，不能进行加密操作");
        }
        try {
            byte[] bytes = base64Decode(publicKey);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(keySpec);
            // The cipher comes from the provider registered as BC; if that provider is absent,
            // getInstance throws and encrypt returns an empty string.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding", "BC");

            cipher.init(Cipher.ENCRYPT_MODE, key);
            int length = data.length;
            int offSet = 0, i = 0;
            byte[] cache;
            // 用来保存加密后的数据
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PKCS#1 v1.5 padding takes 11 bytes, so 117 fits a 128-byte modulus. Example: 300
            // bytes go out as blocks of 117, 117 and 66, each producing one modulus-sized cipher
            // block, appended in order.
            while (length - offSet > 0) {
                if (length - offSet > MAX_ENCRYPT_BLOCK) {
                    cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
                } else {
                    cache = cipher.doFinal(data, offSet, length - offSet);
                }
                out.write(cache, 0, cache.length);
                // The next offset comes from the block count i, not from the bytes just consumed.
                offSet = (++i) * MAX_ENCRYPT_BLOCK;
            }
            byte[] encrypted = out.toByteArray();
            out.close();
            return base64Encode(encrypted);
        } catch (Exception e) {
            Log.e("test", "使用公钥加密失败:" + e.getMessage());
            return "";
        }
    }
}
