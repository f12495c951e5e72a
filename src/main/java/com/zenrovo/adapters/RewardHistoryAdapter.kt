/*
 * Shows a reward redemption history as a RecyclerView list with a header row at position 0 and
 * history rows after it. getItemViewType picks the view type by position. onCreateViewHolder
 * inflates the matching layout into a HeaderViewHolder or a ViewHolder, and binding wires each
 * history row's view button to an OnRedemptionListener.
 */
package com.zenrovo.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.zenrovo.R
import com.zenrovo.interfaces.OnRedemptionListener
import com.zenrovo.widgets.CustomFontTextView

import java.util.ArrayList

class RewardHistoryAdapter(var context: Context?, var mList: ArrayList<Any>, var onRedemptionListener: OnRedemptionListener) :

    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val TYPE_HEADER = 0
    val TYPE_ITEM = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_reward_history_header, parent, false)
            return HeaderViewHolder(view)
        }else{
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_reward_history, parent, false)
            return ViewHolder(view)
        }
    }

    /**
     * The header is decided purely by position, so position 0 is always the header whatever mList
     * holds.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) {
            return TYPE_HEADER
        }else{
            return TYPE_ITEM
        }
    }

    override fun getItemCount(): Int {
        return if (mList.size > 0) mList.size else 10
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is HeaderViewHolder) {
            val holder = viewHolder
        } else if (viewHolder is ViewHolder) {
            val holder = viewHolder
           // adapterPosition is read when the button is tapped rather than captured at bind time,
           // so the index stays current if rows shift. It counts the header, so the first history
           // row reports 1, and it can be RecyclerView.NO_POSITION if the row has been removed.
           holder.btnView.setOnClickListener{
               onRedemptionListener.onItemClicked(holder.adapterPosition)

           }
        }
    }

    class ViewHolder(var view: View):RecyclerView.ViewHolder(view) {
        var textSerialNo: CustomFontTextView = view.findViewById(R.id.textSerialNo)
        var textDescription: CustomFontTextView = view.findViewById(R.id.textDescription)
        var textSubmittedOn: CustomFontTextView = view.findViewById(R.id.textSubmittedOn)
        var btnView: AppCompatButton = view.findViewById(R.id.btnView)
    }
    class HeaderViewHolder(var view: View) : RecyclerView.ViewHolder(view)
    class HeadingViewHolder(var view: View) :
        RecyclerView.ViewHolder(view)
}
