/*
 * Replacement for the Walle channel reader (not served by Maven Central). The channel packer
 * writes a JSON object under ID 0x71777777 in the APK Signing Block of the app's own APK: its
 * "channel" is the channel and its other keys are extra info. This reads it back from
 * ApplicationInfo.sourceDir.
 */
package com.meituan.android.walle;

import android.content.Context;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public final class WalleChannelReader {

    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final int EOCD_SIGNATURE = 0x06054b50;
    private static final String SIGNING_BLOCK_MAGIC = "APK Sig Block 42";

    /** The channel written into the APK, or defaultChannel when it holds none or can't be read. */
    public static String getChannel(Context context, String defaultChannel) {
        String channel = get(context, "channel");
        return channel == null ? defaultChannel : channel;
    }

    /** An extra value written beside the channel, or null. */
    public static String get(Context context, String key) {
        JSONObject values = readValues(context.getApplicationInfo().sourceDir);
        return values == null || !values.has(key) ? null : values.optString(key);
    }

    private static JSONObject readValues(String apkPath) {
        try (RandomAccessFile apk = new RandomAccessFile(apkPath, "r")) {
            long length = apk.length();
            // The End of Central Directory record is 22 bytes plus a comment of up to 65535.
            for (long eocd = length - 22; eocd >= 0 && eocd >= length - 22 - 0xFFFF; eocd--) {
                apk.seek(eocd);
                if (Integer.reverseBytes(apk.readInt()) != EOCD_SIGNATURE) {
                    continue;
                }
                apk.seek(eocd + 16);
                long centralDirectory = Integer.toUnsignedLong(Integer.reverseBytes(apk.readInt()));
                // The signing block ends right before the central directory:
                // ... pairs, uint64 block size, 16-byte magic.
                if (centralDirectory < 32) {
                    return null;
                }
                apk.seek(centralDirectory - 24);
                long blockSize = Long.reverseBytes(apk.readLong());
                byte[] magic = new byte[16];
                apk.readFully(magic);
                if (!SIGNING_BLOCK_MAGIC.equals(new String(magic, StandardCharsets.US_ASCII))) {
                    return null;
                }
                long pairsEnd = centralDirectory - 24;
                for (long pair = centralDirectory - blockSize; pair >= 0 && pair + 12 <= pairsEnd; ) {
                    apk.seek(pair);
                    long pairLength = Long.reverseBytes(apk.readLong());
                    if (Integer.reverseBytes(apk.readInt()) == CHANNEL_BLOCK_ID) {
                        byte[] value = new byte[(int) (pairLength - 4)];
                        apk.readFully(value);
                        return new JSONObject(new String(value, StandardCharsets.UTF_8));
                    }
                    pair += 8 + pairLength;
                }
                return null;
            }
        } catch (Exception e) {
            // no APK, or not one the packer wrote: no channel
        }
        return null;
    }
}
