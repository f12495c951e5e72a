/*
 * Adds to the StatusMessage fields a user that Gson fills from the JSON key "user"; toString
 * prints only that user.
 */
package com.zenrovo.response_models

import com.google.gson.annotations.SerializedName
import com.zenrovo.models.StatusMessage
import com.zenrovo.models.User

class LoginResponse : StatusMessage() {
    @SerializedName("user")
    var user: User? = null

    override fun toString(): String {
        return "LoginResponse(user=$user)"
    }
}
