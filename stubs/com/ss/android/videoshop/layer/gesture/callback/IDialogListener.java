// Stand-in for the maker's videoshop dialog listener (video SDK, served by no registry): all the
// dialog callbacks in one, as WeakDialogListener forwards them.
package com.ss.android.videoshop.layer.gesture.callback;

import android.content.DialogInterface;

public interface IDialogListener extends DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        DialogInterface.OnCancelListener, DialogInterface.OnClickListener {
}
