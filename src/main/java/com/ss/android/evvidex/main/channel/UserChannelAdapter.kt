/*
 * Binds HomeTabModel items to edit cells and reorders them by drag. Each cell receives the
 * adapter-wide editing, favourite and current-channel values when it is bound. Changing those
 * fields does not refresh the list, so it only affects cells bound afterwards.
 */
package com.ss.android.evvidex.main.channel

import com.chad.library.adapter.base.BaseQuickAdapter
import com.ss.android.evvidex.R
import com.ss.android.evvidex.main.model.HomeTabModel

import java.util.Collections

class UserChannelAdapter :
        BaseQuickAdapter<HomeTabModel, UserChannelViewHolder>(R.layout.layout_main_channel_edit_cell){

    var editing:Boolean = false
    var isFav:Boolean = false
    var currentChannel:String? = ""

    override fun convert(helper: UserChannelViewHolder?, item: HomeTabModel?) {
        if(helper != null && item != null){
            helper.updateView(item, isFav, editing, currentChannel)
        }
    }

    fun moveFromTo(from:Int ,to:Int){
        if(from >= data.size || from <0 || to >= data.size || to < 0 ){
            return // 非法
        }
        val itemFrom = data[from]
        val itemTo = data[to]

        if(itemFrom.ordered || itemTo.ordered){
            return // 固定项
        }

        // Moves the item one step at a time, so it lands at to and the items between shift by one;
        // e.g. [a,b,c,d] from 1 to 3 gives [a,c,d,b].
        if(from < to){
            for(i in from until to){
                Collections.swap(data, i, i+1)
            }
        } else if(from >= to +1){
            for(i in from downTo to + 1){
                Collections.swap(data, i, i-1)
            }
        }

        notifyItemMoved(from, to)
    }


}
