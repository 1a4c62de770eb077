/*
 * A single-method callback receiving a result code and JSON data.
 */
package com.norteria.sdkpubliclib.isdk;

import org.json.JSONObject;

public interface ICallback {

    void onFinished(int retCode, JSONObject data);
}
