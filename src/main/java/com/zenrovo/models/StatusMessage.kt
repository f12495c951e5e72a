/*
 * Carries a server status reply that Gson fills from JSON. Only statusCode and nextOffset are
 * renamed, from "code" and "next_offset"; the other fields bind by their own names.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class StatusMessage : Serializable {

    var status: String? = null

    var message: String? = null

    @SerializedName("code")
    var statusCode: Int = 0

    @SerializedName("next_offset")
    var nextOffset: Int? = 0
    var keyword: String? = ""

    var auth_token: String? = null

    var attempt: String? = ""

    /**
     * status, message and auth_token start null, while nextOffset starts at 0.
     */
    constructor()

    constructor(message: String?) {
        this.message = message
    }

    override fun toString(): String {
        return "StatusMessage(status=$status, " +
                "message=$message, " +
                "statusCode=$statusCode, " +
                "nextOffset=$nextOffset, " +
                "keyword=$keyword, " +
                "auth_token=$auth_token, " +
                "attempt=$attempt)"
    }
}
