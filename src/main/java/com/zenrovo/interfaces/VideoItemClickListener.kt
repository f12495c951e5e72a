package com.zenrovo.interfaces

/**
 * [VideoItemClickListener] use for click action of item.
 */
interface VideoItemClickListener {
    /**
     * Passes the clicked video's id, type and link as strings.
     */
    fun onVideoItemClick(videoId: String, type: String,videoLink:String)
}
