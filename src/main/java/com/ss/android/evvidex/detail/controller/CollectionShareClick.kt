/*
 * Logs a share click and, when the fragment has a collection loaded, opens that collection's share
 * dialog. The dialog is kept in a weak reference on the fragment, which
 * CollectionShareDialogListener later reads to get the generated long image path.
 */
package com.ss.android.evvidex.detail.controller

import android.view.View
import com.ss.android.evvidex.common.applog.CirclesLogHelper
import com.ss.android.evvidex.common.dialog.controller.ShareDialogFragment
import com.ss.android.evvidex.publish.circle.TCCollection
import com.ss.android.evvidex.publish.model.BasicPostInfo
import java.lang.ref.WeakReference

/**
 * 合集转发点击
 */
internal class CollectionShareClick(val fragment: BlogDetailCollectionFragment) : View.OnClickListener {

    override fun onClick(v: View?) {
        CirclesLogHelper.circleClick("share", fragment.pageName, fragment.pageRefer)
        // Without a collection only the log is written.
        val collectionModel: TCCollection = fragment.collectionModel ?: return
        val shareDialogFragment: ShareDialogFragment? = fragment.mDialogFactory.showShareCollectionDialog(CollectionShareDialogListener(collectionModel, this), BasicPostInfo.fromCollection(collectionModel), false)
        fragment.shareDialogWeakRef = WeakReference(shareDialogFragment)
    }
}
