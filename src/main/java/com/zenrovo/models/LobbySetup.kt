/*
 * Holds lobby setup values from JSON for a room id: check-in and check-out, break start and end,
 * visitor and meeting sign-in and sign-out, a weather key and URL, screen saver status and
 * timestamps. Unlike the other models, it is not Serializable and has no toString.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

class LobbySetup {

    /**
     * Every field is a nullable String that starts empty, so JSON nulls can land here and readers
     * must check for null.
     */
    @SerializedName("id")
    var id: String? = ""

    @SerializedName("room_id")
    var roomId: String? = ""

    @SerializedName("check_in")
    var checkIn: String? = ""

    @SerializedName("check_out")
    var checkOut: String? = ""

    @SerializedName("start_break")
    var startBreak: String? = ""

    @SerializedName("end_break")
    var endBreak: String? = ""

    @SerializedName("visitor_sign_in")
    var visitorSignIn: String? = ""

    @SerializedName("visitor_sign_out")
    var visitorSignOut: String? = ""

    @SerializedName("meeting_sign_in")
    var meetingSignIn: String? = ""

    @SerializedName("meeting_sign_out")
    var meetingSignOut: String? = ""

    @SerializedName("weather_app_key")
    var weatherAppKey: String? = ""

    @SerializedName("weather_api_url")
    var weatherApiUrl: String? = ""

    @SerializedName("screen_saver_status")
    var screenSaverStatus: String? = ""

    @SerializedName("created_date")
    var createdDate: String? = ""

    @SerializedName("modified_date")
    var modifiedDate: String? = ""
}
