/*
 * The timeout policy that OkClientHelper reads. DEFAULT reports level 0 and never asks for the
 * long-time client.
 */
package platform.http;

public interface TimeoutFix {

    TimeoutFix DEFAULT = new TimeoutFix() {

        @Override
        public int timeoutLevel() {
            return 0;
        }

        @Override
        public boolean useLongTimeClient(String url) {
            return false;
        }
    };

    // 1: 20s
    // 0: 15s
    int timeoutLevel();

    boolean useLongTimeClient(String url);
}
