// Stand-in for the Tencent map SDK (com.tencent.tencentmap), which no registry serves: the user's consent to the
// map service's privacy terms. A map draws nothing in this build.
package com.tencent.tencentmap.mapsdk.maps;

public final class TencentMapInitializer {
    private static boolean agreePrivacy;

    private TencentMapInitializer() {
    }

    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
