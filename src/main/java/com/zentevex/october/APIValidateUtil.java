/*
 * Builds an HMAC-SHA1 request signature from a parameter map and a secret. The parameters are
 * sorted by name and percent-encoded into a query string. That string is encoded again and joined
 * with the fixed POST method and the encoded "/" path into the string to sign. That string is
 * hashed with the secret plus "&" as key, and the result is returned as Base64 text.
 */
package com.zentevex.october;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class APIValidateUtil {

    private static final String ENCODING = "UTF-8";

    private static final String httpMethod = "POST";


    /**
     * 使用 HMAC-SHA1 签名方法对请求参数进行签名
     * @param params 参与签名的参数
     * @param key  加密需要的密钥
     * @return Base64 编码的签名
     * @throws Exception
     */
    public String computeSignature(Map<String, String> params,  String key) throws Exception {
        String[] keys = params.keySet().toArray(new String[0]);
        // Sorting makes the result independent of map iteration order: {b=2, a=1} builds
        // "&a=1&b=2" here.
        Arrays.sort(keys);
        StringBuilder canonicalizedQueryString = new StringBuilder();
        for (String k : keys) {
            canonicalizedQueryString.append("&").append(percentEncode(k)).append("=").append(percentEncode(params.get(k)));
        }

        String urlParamSeprator = "/";
        String encodedCanonicalUrlPath = percentEncode(urlParamSeprator);
        // substring(1) drops the leading "&", giving "a=1&b=2", which encodes to "a%3D1%26b%3D2";
        // an empty map leaves an empty string, and substring(1) then throws
        // StringIndexOutOfBoundsException.
        String encodedCanonicalizedQueryString = percentEncode(canonicalizedQueryString.toString().substring(1));

        // 组装签名字符串
        String stringToSign = httpMethod + "&" + encodedCanonicalUrlPath + "&" + encodedCanonicalizedQueryString;
        key = key + "&";

        return calculateSignature(key, stringToSign);
    }

    private static String calculateSignature(String key,String encrypText) throws Exception {
        // 根据私钥  生成密钥  注意加密方式与这里一致
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(ENCODING), "HmacSHA1"));

        // 进行加密
        byte[] signData = mac.doFinal(encrypText.getBytes(ENCODING));

        // 使用base64做转码，目的是将2进制的数据用可读的ascii码表述
        return new String(Base64.encodeBase64(signData));
    }
    private static String percentEncode(String value) throws UnsupportedEncodingException {
        // URLEncoder writes spaces as "+", leaves "*" as is and escapes "~" as "%7E"; the three
        // replacements turn these into "%20", "%2A" and "~". A null value returns null.
        return value != null ? URLEncoder.encode(value, ENCODING).replace("+", "%20").replace("*", "%2A").replace("%7E", "~") : null;
    }
}
