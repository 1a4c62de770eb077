package com.brivovex.sdk.union.plugin;

import com.brivovex.sdk.cps.CPSTools;
import com.norteria.sdkpubliclib.cps.CPSSDKInterface;

/**
 * The CPS (ad-report) SDK the app talks to: CPSTools' proxy over GDTDataSubmitSDKImpl.
 */
public class CpsSDKPlugin {

    public static CPSSDKInterface getCpsSDK() {
        return CPSTools.getInstance();
    }
}
