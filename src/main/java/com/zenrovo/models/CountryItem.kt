/*
 * Holds one country entry, an id and a name, which Gson reads from the keys countryId and country.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class CountryItem : Serializable {
    @SerializedName("countryId")
    var countryId: String = ""
    @SerializedName("country")
    var country: String = ""

    override fun toString(): String {
        return "CountryItem(countryId='$countryId', country='$country')"
    }
}
