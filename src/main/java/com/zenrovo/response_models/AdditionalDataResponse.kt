/*
 * Gson target for a status response whose "list" key holds one AdditionalData object; the field
 * stays null when that key is absent.
 */
package com.zenrovo.response_models

import com.google.gson.annotations.SerializedName
import com.zenrovo.models.AdditionalData
import com.zenrovo.models.StatusMessage

class AdditionalDataResponse : StatusMessage() {
    @SerializedName("list")
    var additionalData: AdditionalData? = null

    override fun toString(): String {
        return "AdditionalDataResponse(additionalData=$additionalData)"
    }


}
