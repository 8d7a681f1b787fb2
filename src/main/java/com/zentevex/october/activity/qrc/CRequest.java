/*
 * Reads the query parameters of a scanned URL.
 */
package com.zentevex.october.activity.qrc;

import java.util.HashMap;
import java.util.Map;

public class CRequest {

    /**
     * "http://h/p?a=1&b=2" gives {a=1, b=2}; a URL without a query gives an empty map. A pair without
     * '=' maps to "".
     */
    public static Map<String, String> URLRequest(String url) {
        Map<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return params;
        }
        for (String pair : url.substring(start + 1).split("[&]")) {
            String[] kv = pair.split("[=]", 2);
            if (kv[0].length() > 0) {
                params.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return params;
    }
}
