// Stand-in for the vivo push SDK (com.vivo.push), served only by vivo's repository: the state code a push action
// ended with (0: success).
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
