/*
 * Gson target for a status response whose "list" key holds an array of MembershipPlanItem; the
 * list starts empty, so an absent key leaves it empty.
 */
package com.zenrovo.response_models

import com.google.gson.annotations.SerializedName
import com.zenrovo.models.MembershipPlanItem
import com.zenrovo.models.StatusMessage

class MembershipPlanResponse : StatusMessage() {
    @SerializedName("list")
    var list: ArrayList<MembershipPlanItem> = arrayListOf()
    override fun toString(): String {
        return "MembershipPlanResponse(list=$list)"
    }
}
