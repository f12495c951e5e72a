/*
 * Holds one user category as Gson reads it from JSON: an id, a title, a status and two timestamps,
 * all as text defaulting to "". Being open, it can be subclassed.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class CategoryItem : Serializable {

    @SerializedName("user_category_id")
    var userCategoryId: String= ""

    @SerializedName("category_title")
    var categoryTitle: String = ""

    @SerializedName("status")
    var status: String = ""

    @SerializedName("created_on")
    var createdOn: String = ""

    @SerializedName("updated_on")
    var updatedOn: String = ""


    override fun toString(): String {
        return "CategoryItem(userCategoryId='$userCategoryId', categoryTitle='$categoryTitle', status='$status', createdOn='$createdOn', updatedOn='$updatedOn')"
    }
}
