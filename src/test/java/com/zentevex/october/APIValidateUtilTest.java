/*
 * Checks APIValidateUtil.computeSignature against an HMAC-SHA1 built here, and checks that the
 * order in which parameters enter the map leaves the signature unchanged.
 */
package com.zentevex.october;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

public class APIValidateUtilTest {

    private static String hmac(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return java.util.Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes("UTF-8")));
    }

    @Test
    public void signsTheSortedPercentEncodedQueryWithTheSecretAndAmpersand() throws Exception {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "x y*");
        params.put("a", "1~");
        // POST and the encoded "/" come first, then the key-sorted pairs, encoded once more, so a
        // space ends up as %2520, * as %252A, and ~ stays as it is; the key is the secret followed
        // by "&".
        String expected = hmac("secret&", "POST&%2F&" + "a%3D1~%26b%3Dx%2520y%252A");
        assertEquals(expected, new APIValidateUtil().computeSignature(params, "secret"));

        Map<String, String> reordered = new HashMap<>();
        reordered.put("a", "1~");
        reordered.put("b", "x y*");
        assertEquals(expected, new APIValidateUtil().computeSignature(reordered, "secret"));
    }
}
