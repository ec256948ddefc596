/*
 * Chooses a raw YUV layout name for H.264 encoding by finding the first AVC encoder on the device
 * and checking its supported color formats against a two-entry table. On Lollipop and later the
 * codec list comes from MediaCodecList.getCodecInfos; on Jelly Bean up to Lollipop it comes from
 * findEncoder's indexed scan. Every path that finds no encoder or no known format returns "empty".
 */
package com.selvalio.live.internal.util;

import android.annotation.TargetApi;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

public final class CodecUtil {

    public final static class ColorFormat {
        public String name;

        public ColorFormat(int value, String name) {
            this.name = name;
        }
    }

    /**
     * Maps a MediaCodec color format constant to its short name; only semi-planar and planar
     * YUV420 are recognized.
     */
    private static Map<Integer, ColorFormat> colorFormatMap = new LinkedHashMap<Integer, ColorFormat>(3);

    static {
        colorFormatMap.put(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
                new ColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, "nv12"));
        colorFormatMap.put(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
                new ColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar, "yuv420p"));
    }

    /**
     * Scans codecs by index and returns the first encoder that lists the MIME type, comparing
     * case-insensitively; it returns null if there is none.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static MediaCodecInfo findEncoder(String mimeType) {
        int codecCount = MediaCodecList.getCodecCount();

        for (int j = 0; j < codecCount; j++) {

            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(j);
            if (!info.isEncoder())
                continue;

            String types[] = info.getSupportedTypes();

            for (int i = 0; i < types.length; i++) {
                if (types[i].equalsIgnoreCase(mimeType))
                    return info;
            }
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static String getPreferredColorFormat() {
        MediaCodecInfo codecInfo = null;
        MediaCodecInfo.CodecCapabilities capabilities = null;
        // Both branches keep the first matching encoder in list order, so a device with several
        // AVC encoders always yields the earliest one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            MediaCodecList mediaCodecList = new MediaCodecList(
                    MediaCodecList.ALL_CODECS);
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
            // take the first encoder that supports AVC
            search:
            for (int i = 0; i < codecInfos.length; i++) {
                if (!codecInfos[i].isEncoder())
                    continue;

                String[] supportedTypes = codecInfos[i].getSupportedTypes();
                for (int j = 0; j < supportedTypes.length; j++) {
                    if (supportedTypes[j].equalsIgnoreCase(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                        codecInfo = codecInfos[i];
                        break search;
                    }
                }
            }

        } else {
            // Below Jelly Bean no lookup is done, codecInfo stays null, and the method returns
            // "empty".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                codecInfo = findEncoder(MediaFormat.MIMETYPE_VIDEO_AVC);
            }
        }

        if (codecInfo == null) {
            return "empty";
        }

        capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);

        // The codec's own order of color formats decides the result: the first one present in the
        // table wins, not the table's insertion order.
        int colorFormat = -1;
        for (int i : capabilities.colorFormats) {
            if (colorFormatMap.containsKey(i)) {
                colorFormat = i;
                break;
            }
        }

        // If nothing matched, colorFormat is still -1, which is not a key, so get returns null and
        // "empty" is returned.
        ColorFormat format = colorFormatMap.get(colorFormat);
        if (format != null) {
            return format.name;
        } else {
            return "empty";
        }
    }
}
