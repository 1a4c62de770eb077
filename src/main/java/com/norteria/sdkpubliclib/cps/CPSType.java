/*
 * Groups the enums naming login states, registration kinds and payment channels.
 */
package com.norteria.sdkpubliclib.cps;

public class CPSType {

    public enum LoginState {
        LOGINLOSE, LOGINEND
    }

    public enum RegisterType {
        ACCOUNT, PHONE
    }

    public enum PayType {
        ALIPAY, WECHAT
    }
}
