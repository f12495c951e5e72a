/*
 * Keeps fixed strings in one place: three top-level keys, the video type names under VideoTypes
 * and the plan names under MemberShipPlan.
 */
package com.zenrovo.utils

object AppConstants {
    val DATA = "DATA"
    val TYPE = "TYPE"
    val IS_SHOWING_ADS = "isShowingAds"

    object VideoTypes {
        val YOUTUBE = "youtube"
        val VIMEO = "vimeo"
        val VIDEO = "video"
        val SERIES = "series"

    }

    object MemberShipPlan {
        val BRONZE = "Bronze"
        val SILVER = "Silver"
        val GOLD = "Gold"
        val PLATINUM = "Platinum"
    }
}
