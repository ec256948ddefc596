// Stand-in for the player SDK's com.selvalio.player.internal.DrmUtil (native, not served).
// There is no native library and no key is made: the DRM key is empty.
package com.selvalio.player.internal;

public final class DrmUtil {

    private DrmUtil() {
    }

    public static byte[] native_get_rkey() {
        return new byte[0];
    }
}
