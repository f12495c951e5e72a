/*
 * Holds one ethnicity id and label read from JSON through Gson annotations, both defaulting to
 * empty strings.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class EthnicityItem : Serializable {
    @SerializedName("ethnicityId")
    var ethnicityId:String=""
    @SerializedName("ethnicity")
    var ethnicity:String=""

    override fun toString(): String {
        return "EthnicityItem(ethnicityId='$ethnicityId', ethnicity='$ethnicity')"
    }
}
