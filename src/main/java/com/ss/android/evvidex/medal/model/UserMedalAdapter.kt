/*
 * Binds UserMedalModel items to UserMedalViewHolder rows. Payloads let a row refresh only its read
 * state or adorn state instead of rebinding fully.
 */
package com.ss.android.evvidex.medal.model

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.medal.view.UserMedalViewHolder

class UserMedalAdapter(private val isSelf : Boolean) : BaseQuickAdapter<UserMedalModel, UserMedalViewHolder>(
    R.layout.item_user_medal_small) {

    /**
     * These payload values are compared against the objects passed to notifyItemChanged.
     */
    companion object{
        const val PAYLOAD_READ_STATUS = 0   //只更新已读状态
        const val PAYLOAD_ADORN_STATUS = 1  //只更新佩戴出来状态
    }

    override fun convert(holder: UserMedalViewHolder?, item: UserMedalModel?) {
        if(item!=null && holder!=null){
            holder.update(item, isSelf)
        }
    }

    /**
     * Each recognised payload triggers its partial update. For example, [PAYLOAD_ADORN_STATUS]
     * runs only updateAdornStatus, and a list holding both values runs both. An empty list or only
     * unrecognised values such as 2 leaves isNeedSuper true.
     */
    override fun onBindViewHolder(
        holder: UserMedalViewHolder,
        position: Int,
        payloads: MutableList<Any>,
    ) {

        val item = getItem(position)
        // When getItem returns null for this position, nothing is bound.
        if(item!=null){
            var isNeedSuper = true;
            payloads.forEach {
                when(it){
                    PAYLOAD_READ_STATUS -> {
                        holder.updateReadStatus(item)
                        isNeedSuper = false
                    }
                    PAYLOAD_ADORN_STATUS -> {
                        holder.updateAdornStatus(item)
                        isNeedSuper = false
                    }
                }
            }
            if(isNeedSuper){
                // 没有处理任何 payload 时，交给父类做完整绑定
                super.onBindViewHolder(holder, position, payloads)
            }
        }
    }
}
