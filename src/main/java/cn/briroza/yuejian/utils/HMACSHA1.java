/*
 * Each call creates and keys a new Mac, so calls share no state, and failures reach the caller as
 * checked exceptions.
 */
package cn.briroza.yuejian.utils;

import android.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signature: Base64 of HMAC-SHA1 with the key the server shares.
 */
public class HMACSHA1 {

    private static final String MAC_NAME = "HmacSHA1";
    private static final String KEY = "yuejian#sign@2016";

    public static String getSignature(byte[] data) throws Exception {
        Mac mac = Mac.getInstance(MAC_NAME);
        mac.init(new SecretKeySpec(KEY.getBytes("UTF-8"), MAC_NAME));
        // NO_WRAP keeps the encoded signature on one line with no trailing newline.
        return Base64.encodeToString(mac.doFinal(data), Base64.NO_WRAP);
    }
}
