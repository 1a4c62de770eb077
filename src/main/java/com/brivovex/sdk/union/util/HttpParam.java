package com.brivovex.sdk.union.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class HttpParam {

    /** The map as a JSON object, in the map's order. */
    public static String map2JsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /** The map as a JSON object whose values are URL-encoded text, in the map's order. */
    public static String map2JsonURLEncodeString(Map<String, Object> map) throws UnsupportedEncodingException {
        Map<String, Object> encoded = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            encoded.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }
        return new JSONObject(encoded).toString();
    }
}
