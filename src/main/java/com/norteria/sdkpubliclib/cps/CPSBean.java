package com.norteria.sdkpubliclib.cps;

/**
 * What the Application hands the CPS SDK before init.
 */
public class CPSBean {

    private String channelId;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
