/*
 * Feeds reward rows to a RecyclerView; each row is inflated from item_list_reward and wrapped in a
 * ViewHolder that keeps its redeem button.
 */
package com.zenrovo.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.RecyclerView

import com.zenrovo.R

import java.util.ArrayList

class RewardAdapter (var context: Context?, var mList: ArrayList<Any>) : RecyclerView.Adapter<RewardAdapter.ViewHolder>(){
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_list_reward, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return 10
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

    }

    /**
     * Looks up btnRedeem once when the row is created, so later binds can reach it without
     * searching the view tree.
     */
    class ViewHolder(var view: View):RecyclerView.ViewHolder(view){
        var btnRedeem: AppCompatButton = view.findViewById(R.id.btnRedeem)
    }
}
