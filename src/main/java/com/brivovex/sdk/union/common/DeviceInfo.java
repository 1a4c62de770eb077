package com.brivovex.sdk.union.common;

import android.content.Context;
import android.os.Build;

import com.brivovex.sdk.union.util.IntenetUtil;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.norteria.sdkpubliclib.utils.BasePreference;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * This device's identity: a kept UUID, IMEI, OAID, name and addresses.
 */
public class DeviceInfo {

    private static final DeviceInfo instance = new DeviceInfo();
    private static final String UUID_KEY = "device_uuid";

    private Context context;
    private boolean oaidStatus;
    private String oaidError = "OAID not asked for yet";
    private String oaid = "";

    public interface DeviceIdGetListener {
        void result(String deviceId, boolean status, String error, String oaid);
    }

    public static DeviceInfo getInstance(Context context) {
        instance.context = context.getApplicationContext();
        return instance;
    }

    /**
     * Asks the device-identifier service for the OAID and keeps its answer: the status from
     * isSupport, the OAID from the supplier (empty when there is none) and, when no OAID came,
     * an error made from the service's result code.
     */
    public void getOAID() {
        int code = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                oaidStatus = isSupport;
                String id = supplier == null ? null : supplier.getOAID();
                oaid = id == null ? "" : id;
            }
        });
        oaidError = oaid.isEmpty() ? "device-identifier service gave no OAID, result code " + code : "";
    }

    public void getDeviceId(DeviceIdGetListener listener) {
        listener.result(getDeviceUUID(), oaidStatus, oaidError, oaid);
    }

    /** An id made once and kept in the preferences; "NoGetUUID" when it can't be kept. */
    public String getDeviceUUID() {
        try {
            BasePreference preference = new BasePreference(context);
            String uuid = preference.getString(UUID_KEY);
            if (uuid.isEmpty()) {
                uuid = UUID.randomUUID().toString();
                preference.setString(UUID_KEY, uuid);
            }
            return uuid;
        } catch (Exception e) {
            return "NoGetUUID";
        }
    }

    public String getIMEI(int slot) {
        return AndroidOSInfo.getIMEI(context, slot);
    }

    public String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getLocalIpAddress() {
        return IntenetUtil.getLocalIpAddress();
    }

    /** The Wi-Fi MAC address, or the platform's placeholder when it can't be read. */
    public static String getMACAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                if ("wlan0".equalsIgnoreCase(networkInterface.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        text.append(text.length() == 0 ? "" : ":").append(String.format("%02x", b & 0xff));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }
}
