/*
 * Shows one top comment expanded. onCreate reads the fragment arguments: the top comment id, a
 * serialized model and an optional content type. onCreateView then builds a
 * CommentExpandViewWrapper and binds it only when the host is a BaseActivity and a model was
 * supplied. Otherwise the unbound wrapper's view is still returned. The wrapper's back callback
 * goes to the activity's back handling, and onDestroy releases the wrapper created in
 * onCreateView.
 */
package com.ss.android.evvidex.comment.controller

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ss.android.evvidex.common.base.BaseActivity
import com.ss.android.evvidex.common.base.BaseFragment
import com.ss.android.evvidex.common.fragment.PageName
import java.io.Serializable
import com.ss.android.evvidex.comment.controller.CommentExpandViewWrapper

@PageName("page_comment")
class CommentExpandFragment : BaseFragment() {

    private lateinit var topCommentId: String
    private var contentType: String? = null
    private var model: Serializable? = null
    private lateinit var mViewWrapper: CommentExpandViewWrapper

    /**
     * Returns -1 because onCreateView supplies the view from the wrapper rather than from a layout
     * resource.
     */
    override fun getLayoutResId(): Int {
        return -1
    }

    override fun firstLoad() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadArguments()
    }

    /**
     * Must run before onCreateView, which relies on topCommentId and model being set here.
     */
    fun loadArguments() {
        val bundle = arguments
        bundle?.let {
            // A bundle without "top_comment_id" makes the !! throw.
            topCommentId = bundle.getString("top_comment_id")!!
        }
        model = if (bundle != null) bundle.getSerializable("model") else null
        // contentType is only assigned when the key exists, so it otherwise stays null.
        if (bundle != null && bundle.containsKey("content_type")) {
            contentType = bundle.getString("content_type")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mViewWrapper = CommentExpandViewWrapper()
        val act = activity
        if (act is BaseActivity && model != null) {
            // The model!! cannot fail here because the condition just checked model != null.
            mViewWrapper.bind(act, pageRefer, topCommentId, model!!) {
                activity?.onBackPressed()
            }
        }
        return mViewWrapper.contentView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Assumes onCreateView ran, since mViewWrapper is lateinit and only assigned there.
        mViewWrapper.release()
    }

    companion object {

        @JvmStatic
        fun newInstance(bundle: Bundle): CommentExpandFragment {
            // The bundle becomes the fragment arguments that loadArguments reads back in onCreate.
            val fragment = CommentExpandFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
