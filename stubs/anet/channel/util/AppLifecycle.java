// Stand-in for the network layer of the Taobao ACCS channel (anet.channel), served only by Aliyun's own
// repository: told that the app came to the foreground; push is not reached in this build, so it only notes it.
package anet.channel.util;

public final class AppLifecycle {
    private static volatile boolean foreground;

    private AppLifecycle() {
    }

    public static void onForeground() {
        foreground = true;
    }
}
