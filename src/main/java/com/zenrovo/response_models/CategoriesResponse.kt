/*
 * Gson target for a status response whose "list" key holds an array of CategoryItem; the list
 * starts empty, so an absent key leaves it empty.
 */
package com.zenrovo.response_models

import com.google.gson.annotations.SerializedName
import com.zenrovo.models.CategoryItem
import com.zenrovo.models.StatusMessage

class CategoriesResponse : StatusMessage() {

    @SerializedName("list")
    var list: ArrayList<CategoryItem> = arrayListOf()

    override fun toString(): String {
        return "CategoriesResponse(list=$list)"
    }

}
