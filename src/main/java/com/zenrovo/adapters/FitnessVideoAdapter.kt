/*
 * Shows fitness videos from CmsData as image tiles and reports taps to a VideoItemClickListener.
 * Binding loads each thumbnail with Picasso, falling back to the launcher icon. A tap extracts a
 * video id with the Common helper that matches the video source, then calls the listener.
 */
package com.zenrovo.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.zenrovo.BuildConfig
import com.zenrovo.R
import com.zenrovo.common.Common
import com.zenrovo.interfaces.VideoItemClickListener
import com.zenrovo.models.CmsData
import com.zenrovo.utils.AppConstants
import com.squareup.picasso.Picasso

import java.util.ArrayList

class FitnessVideoAdapter(
    var context: Context?,
    var list: ArrayList<CmsData>,
    var listener: VideoItemClickListener
) : RecyclerView.Adapter<FitnessVideoAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(context).inflate(R.layout.item_list_home, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = list[position]

        // A null or empty thumbnail shows the launcher icon directly instead of starting a Picasso
        // load.
        if (!data.gridThumbnail.isNullOrEmpty()) {

            // A path without "http" is loaded from the server's root; a thumbnail that already holds
            // a full URL is loaded as it is.
            if (!data.gridThumbnail!!.contains("http")) {

                // Relative paths sit under the server root, so the API suffix is stripped from the
                // base URL and a leading "./" from the path; a thumbnail of "./img/a.jpg" becomes
                // the base without "app/v8/api/" followed by "img/a.jpg".
                val baseUrl = BuildConfig.SERVER_BASE_URL.removeSuffix("app/v8/api/")
                val imageUrl = baseUrl + data.gridThumbnail?.removePrefix("./")
                Picasso.get().load(imageUrl).placeholder(R.mipmap.ic_launcher).into(holder.menuImg)

            } else {
                Picasso.get().load(data.gridThumbnail).placeholder(R.mipmap.ic_launcher).into(holder.menuImg)
            }
        } else {
            holder.menuImg.setImageResource(R.mipmap.ic_launcher)
        }
        holder.menuImg.setOnClickListener {

            // Only YouTube sources use the YouTube id parser; every other source is handled as
            // Vimeo. The listener also gets the source and the raw path.
            if (data.videoSource == AppConstants.VideoTypes.YOUTUBE) {

                val videoId = Common.getYoutubeVideoId(data.videoPath)
                listener.onVideoItemClick(videoId, data.videoSource, data.videoPath)

            } else {

                val videoId = Common.getVimeoVideoId(data.videoPath);
                listener.onVideoItemClick(videoId, data.videoSource, data.videoPath)

            }

        }
    }

    class ViewHolder(var view: View) : RecyclerView.ViewHolder(view) {
        var menuImg: AppCompatImageView = view.findViewById(R.id.menuImg)
    }
}
