/*
 * Builds a JSON string describing the app and device for CPS reporting. It holds the package name,
 * app label, YW_APPKEY meta-data, a fixed DEVICE_TYPE of "Android", and several Build fields, with
 * the caller's parameters merged on top.
 */
package com.norteria.sdkpubliclib.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;

import org.json.JSONObject;

public class CPSUtil {
	
	
    public static final String toContent(Context context , HashMap<String, String> cpsParams) {
		HashMap<String, String> params = new HashMap<String, String>();
		String packageName = context.getApplicationInfo().packageName;
		String gameName = "";
		// The label comes from labelRes; when that resource is missing, nonLocalizedLabel is used
		// instead, becoming the text "null" if it is null.
		try {
			//获取游戏的名称
			gameName = context.getResources().getString(
					context.getApplicationInfo().labelRes);
		} catch (Resources.NotFoundException e) {
			gameName = context.getApplicationInfo().nonLocalizedLabel + "";
		}
		
		String appkey= "";
		// Any failure reading the meta-data leaves appkey as the empty string.
		try {
			appkey=Util.getMetaData(context, "YW_APPKEY");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		params.put("packageName",packageName );
		params.put("gameName",gameName);
		params.put("yw_appkey",appkey);
		params.put("DEVICE_TYPE","Android");
		
		params.put("BOARD", Build.BOARD);
        params.put("BRAND", Build.BRAND);
        
        params.put("DEVICE", Build.DEVICE);
        params.put("HARDWARE", Build.HARDWARE);
        params.put("PRODUCT", Build.PRODUCT);
        params.put("MODEL",Build.MODEL);
        params.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        params.put("RELEASE", Build.VERSION.RELEASE);
        
        
        
		// Caller entries are added last, so a key such as "MODEL" in cpsParams replaces the device
		// value; a null map adds nothing.
		if (cpsParams != null) {
			params.putAll(cpsParams);
		}
		
		// Because a HashMap is used, the key order in the output string is not fixed.
		return new JSONObject(params).toString();
	}
    
}
