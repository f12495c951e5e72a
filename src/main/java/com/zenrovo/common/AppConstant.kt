/*
 * Shared string constants in one singleton: font names, yes/no flags, device type, a face service
 * endpoint and key, and a stream address.
 */
package com.zenrovo.common

object AppConstant {

    val light = "Roboto-Light"
    val medium = "Roboto-Medium"
    val regular = "Roboto-Regular"

    val YES = "YES"
    val NO = "NO"

    val DEVICE_TYPE = "ANDROID"

    val API_END_POINT = "https://eastus.api.cognitive.microsoft.com/face/v1.0"

    val SUBS_KEY = "YOUR_FACE_API_SUBSCRIPTION_KEY"

    /**
     * Lowercase codes for the four attendance events.
     */
    val CHECK_IN="checkin"
    val CHECK_OUT="checkout"
    val BREAK_IN="breakin"
    val BREAK_OUT="breakout"

    val LIVE_STREAMING_URL="http://playertest.longtailvideo.com/adaptive/captions/playlist.m3u8"
}
