/*
 * Lists lobby menu entries as image tiles in the item_list_home row layout, loading each icon with
 * Picasso and reporting taps by position to a MenuItemClickListener.
 */
package com.zenrovo.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zenrovo.R
import com.zenrovo.interfaces.MenuItemClickListener
import com.zenrovo.models.LobbyMenu
import com.squareup.picasso.Picasso

import java.util.ArrayList

class HomeAdapter(
    var context: Context?,
    var menuItemList: ArrayList<LobbyMenu>,
    var listener: MenuItemClickListener
) : RecyclerView.Adapter<HomeAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return menuItemList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val menu = menuItemList[position]
        // A null or empty icon URL shows the launcher icon without a load; a non-empty one shows
        // the launcher icon as a placeholder until Picasso finishes.
        if (menu.iconImage != null) {

            if (menu.iconImage!!.length > 0) {
                Picasso.get().load(menu.iconImage).placeholder(R.mipmap.ic_launcher)
                    .into(holder.menuImg)
            } else {
                holder.menuImg.setImageResource(R.mipmap.ic_launcher)
            }

        } else {
            holder.menuImg.setImageResource(R.mipmap.ic_launcher)
        }

        // The position is captured at bind time, so the listener receives the index into
        // menuItemList as it stood when this row was bound.
        holder.menuImg.setOnClickListener {
            listener.onMenuItemClick(position)
        }

    }

    class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var menuImg: AppCompatImageView = view.findViewById(R.id.menuImg)
    }
}
