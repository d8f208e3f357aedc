/*
 * A dialog that lists zone codes and lets the user pick one. On creation it parses a JSON array
 * from a cache file. If that gives no entries, it requests the list from AuthHttpAgent and swaps
 * the result into the adapter on success. Confirm hands the picked model, or null, to the listener
 * and then dismisses. Cancel dismisses and then notifies the listener. The listener arrives
 * through onReceiveDialogListener and is kept only if it implements ZoneCodeDialogListener.
 */
package com.ss.android.evvidex.tuku.auth.controller

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ss.android.evvidex.R
import com.ss.android.evvidex.common.dialog.controller.BaseDialogFragment
import com.ss.android.evvidex.common.util.FileUtil
import com.ss.android.evvidex.common.util.glide.StorageUtils
import com.ss.android.evvidex.feed.util.ExtendDefaultItemAnimator
import com.ss.android.evvidex.tuku.auth.model.AuthHttpAgent
import com.ss.android.evvidex.tuku.auth.model.ZoneCodeModel

import kotlin.text.Charsets

import platform.http.PageLifecycle
import platform.http.responsehandler.SimpleStringResponseHandler
import platform.nanoinject.NanoInject

class ZoneCodeDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The file path is joined as cache directory + SOURCE_CACHE_DIR + "/" + SOURCE_FILE_NAME,
         * e.g. "<cache>/zonecode/zonecode.json".
         */
        const val SOURCE_CACHE_DIR = "/zonecode"
        const val SOURCE_FILE_NAME = "zonecode.json"

        @JvmStatic
        fun newInstance(cancelable: Boolean): ZoneCodeDialogFragment {
            val dialogFragment = ZoneCodeDialogFragment()
            val args = Bundle()
            putCancelableParam(args, cancelable)
            dialogFragment.arguments = args
            return dialogFragment
        }
    }

    private lateinit var rvContent: RecyclerView
    private lateinit var tvConfirm: TextView
    private lateinit var tvCancel: TextView
    private var listener: ZoneCodeDialogListener? = null
    private var adapter: ZoneCodeAdapter? = null

    /**
     * onConfirmClicked receives null when the user confirms without picking a row.
     */
    interface ZoneCodeDialogListener : BaseDialogFragment.BaseDialogListener {
        fun onConfirmClicked(zoneCodeModel: ZoneCodeModel?)
        fun onCancelClicked()
    }

    /**
     * Any other listener type is ignored. The listener then stays null, and both buttons only
     * dismiss the dialog.
     */
    override fun onReceiveDialogListener(listener: BaseDialogListener?) {
        if (listener is ZoneCodeDialogListener) {
            this.listener = listener
        }
    }

    /**
     * The layout is inflated with no parent because AlertDialog attaches it through setView. Views
     * are wired before create(), so the list and buttons are ready when the dialog first shows.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val builder = AlertDialog.Builder(activity!!)
        val inflater = LayoutInflater.from(activity)
        val contentView = inflater.inflate(R.layout.dialog_zone_code, null)
        builder.setView(contentView)
        this.initViews(contentView)
        return builder.create()
    }

    private fun initViews(view: View) {
        assignViews(view)
        // The cache file is read and parsed synchronously on the calling thread while the dialog
        // is being built.
        val zoneCodes = readZoneCodes(StorageUtils.getCacheDirectory(context).absolutePath + SOURCE_CACHE_DIR + "/" + SOURCE_FILE_NAME)
        rvContent.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvContent.itemAnimator = ExtendDefaultItemAnimator()
        adapter = ZoneCodeAdapter(zoneCodes)
        rvContent.adapter = adapter
        // A tap only marks the row. The choice reaches the listener only when confirm is pressed.
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position->
            adapter?.setPicked(position)
        }
        // No cached zone codes: fetch them from the server
        if (zoneCodes.isEmpty()) {
            // lifecycle() returns this fragment as the PageLifecycle for the request. The response
            // body goes through the same parser as the cache content.
            AuthHttpAgent.getZoneInfo(object : SimpleStringResponseHandler() {
                override fun success(data: String?) {
                    data?.run {
                        adapter?.setNewData(this@run.parseZoneCodes())
                    }
                }

                override fun lifecycle(): PageLifecycle? {
                    return this@ZoneCodeDialogFragment
                }
            })
        }
        tvConfirm.setOnClickListener {
            // If index is -1, null is passed. Otherwise the model at data[index] is passed, e.g.
            // index 2 sends the third entry.
            listener?.onConfirmClicked(if( adapter!!.index==-1) null else adapter!!.data[adapter!!.index])
            dismissAllowingStateLoss()
        }
        tvCancel.setOnClickListener {
            // The dialog is dismissed before the listener is told, which is the reverse of the
            // confirm order.
            dismissAllowingStateLoss()
            listener?.onCancelClicked()
        }
    }

    private fun assignViews(view: View) {
        rvContent = view.findViewById(R.id.picker_content)
        tvConfirm = view.findViewById(R.id.picker_confirm)
        tvCancel = view.findViewById(R.id.picker_cancel)
    }

    /**
     * When the read returns an empty string, parseZoneCodes returns an empty list, and that empty
     * list triggers the network request in initViews.
     */
    private fun readZoneCodes(path: String): List<ZoneCodeModel> {
        val content = FileUtil.readFileWithCharset(path, Charsets.UTF_8.name())
        return content.parseZoneCodes()
    }

    /**
     * Expects a top-level JSON array and maps each element with Gson. If the content is not an
     * array or an element fails to map, the exception is caught and the dialog is dismissed. The
     * entries mapped before the failure are still returned.
     */
    private fun String.parseZoneCodes(): List<ZoneCodeModel> {
        val list = mutableListOf<ZoneCodeModel>()
        if (this == "") {
            return list
        }
        val jsonParser = JsonParser()
        try {
            val jsonArray = jsonParser.parse(this) as JsonArray
            // Uses the Gson instance provided by NanoInject, so the mapping follows whatever
            // configuration that shared instance carries.
            val gson = NanoInject.instance().get(Gson::class.java)
            var i = 0
            while (i < jsonArray.size()) {
                list.add(gson.fromJson(jsonArray.get(i), ZoneCodeModel::class.java))
                ++i
            }
        } catch (e: Exception) {
            this@ZoneCodeDialogFragment.dismissAllowingStateLoss()
        }
        return list
    }

}
