/*
 * Holds one membership plan record as Gson reads it from JSON, with each property bound to its
 * snake_case key by @SerializedName. Every value starts as an empty String, including the reward
 * point bounds and the redeem amount, so a key missing from the JSON leaves empty text.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class MembershipPlanItem : Serializable {
    @SerializedName("member_ship_type_id")
    var memberShipTypeId = ""

    @SerializedName("member_ship_type")
    var memberShipType = ""

    /**
     * The min and max bounds are kept as text, so comparing them needs parsing first: as strings,
     * "9" sorts above "10".
     */
    @SerializedName("reward_points_level_min")
    var rewardPointsLevelMin = ""

    @SerializedName("reward_points_level_max")
    var rewardPointsLevelMax = ""

    @SerializedName("reward_points")
    var rewardPoints = ""

    @SerializedName("redeem_amount")
    var redeemAmount = ""

    /**
     * Gson matches on the annotated key, so the property can be renamed only while this annotation
     * keeps "valid_untill".
     */
    @SerializedName("valid_untill")
    var validUntill = ""

    @SerializedName("status")
    var status = ""

    @SerializedName("created_on")
    var createdOn = ""

    @SerializedName("updated_on")
    var updatedOn = ""

    override fun toString(): String {
        return "MembershipPlanItem(memberShipTypeId='$memberShipTypeId', " +
                "memberShipType='$memberShipType', " +
                "rewardPointsLevelMin='$rewardPointsLevelMin', " +
                "rewardPointsLevelMax='$rewardPointsLevelMax', " +
                "rewardPoints='$rewardPoints', " +
                "redeemAmount='$redeemAmount', " +
                "validUntill='$validUntill', " +
                "status='$status', " +
                "createdOn='$createdOn', " +
                "updatedOn='$updatedOn')"
    }
}
