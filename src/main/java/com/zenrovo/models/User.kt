/*
 * Holds one user record as decoded from JSON by Gson, where each property's SerializedName gives
 * the exact key it reads from and writes to. Every property has a default, so the class has a
 * no-argument constructor and any key absent from the payload leaves its default in place: an
 * empty string, 0, an empty list, or null for nested objects. Most scalar values stay strings even
 * when they look numeric; only four point and amount fields are Int. The class is Serializable,
 * and toString gives a one-line dump of most fields.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Java serialization of a User also serializes its lists and non-null nested objects, so every
 * element and nested type reachable from here must be Serializable as well, or writing the object
 * fails.
 */
class User : Serializable{

    @SerializedName("companyLogo")
    var companyLogo: String = ""

    @SerializedName("companyName")
    var companyName: String  =""

    /**
     * Identifiers such as this are kept as strings, so comparisons against them are text
     * comparisons, not numeric ones.
     */
    @SerializedName("user_id")
    var userId: String  = ""

    @SerializedName("role_id")
    var roleId: String = ""

    @SerializedName("first_name")
    var firstName: String = ""

    @SerializedName("last_name")
    var lastName: String = ""

    @SerializedName("nick_name")
    var nickName: String = ""

    @SerializedName("customer_id")
    var customerId: String = ""

    @SerializedName("company_id")
    var companyId: String = ""

    @SerializedName("sales_person_id")
    var salesPersonId: String = ""

    @SerializedName("promo_code")
    var promoCode: String = ""

    @SerializedName("address")
    var address: String = ""

    @SerializedName("state")
    var state: String = ""

    @SerializedName("country_id")
    var countryId: String = ""

    @SerializedName("country_code")
    var countryCode: String = ""

    @SerializedName("country_iso")
    var countryIso: String = ""

    @SerializedName("gender")
    var gender: String = ""

    @SerializedName("age_group")
    var ageGroup: String = ""

    @SerializedName("email")
    var email: String = ""

    @SerializedName("user_profile_image")
    var userProfileImage: String = ""

    @SerializedName("phone_number")
    var phoneNumber: String = ""

    @SerializedName("user_category")
    var userCategory: String = ""

    /**
     * A property's Kotlin name can be renamed freely, but changing the annotation value breaks the
     * mapping to the JSON key.
     */
    @SerializedName("password")
    var password: String = ""

    @SerializedName("ethnicity")
    var ethnicity: String = ""

    @SerializedName("registration_date")
    var registrationDate: String = ""

    @SerializedName("promotional_reward_points")
    var promotionalRewardPoints: String = ""

    @SerializedName("member_ship_type")
    var memberShipType: String = ""

    @SerializedName("membership_id")
    var membershipId: String = ""

    /**
     * The JSON key is is_under_18 while the property is isUnder. The value is kept as a string, so
     * any check on it compares text rather than a boolean.
     */
    @SerializedName("is_under_18")
    var isUnder: String = ""

    @SerializedName("status")
    var status: String = ""

    @SerializedName("authentication")
    var authentication: String = ""

    /**
     * The toString output below leaves out password and passwordToken, unlike the fields around
     * them.
     */
    @SerializedName("password_token")
    var passwordToken: String = ""

    @SerializedName("created_on")
    var createdOn: String = ""

    @SerializedName("updated_on")
    var updatedOn: String = ""

    @SerializedName("member_ship_type_id")
    var memberShipTypeId: String = ""

    /**
     * The min and max levels are strings, while rewardPoints below is an Int. Comparing a point
     * total against these bounds means converting one side first.
     */
    @SerializedName("reward_points_level_min")
    var rewardPointsLevelMin: String = ""

    @SerializedName("reward_points_level_max")
    var rewardPointsLevelMax: String = ""

    /**
     * When the key is absent, this stays 0, which cannot be told apart from a real value of zero.
     */
    @SerializedName("reward_points")
    var rewardPoints: Int = 0

    @SerializedName("redeem_amount")
    var redeemAmount: Int = 0

    /**
     * The list starts empty rather than null, so callers can iterate it without a null check when
     * the key is absent.
     */
    @SerializedName("member_ship_type_list")
    var memberShipTypeList:ArrayList<MembershipPlanItem> = arrayListOf()

    /**
     * The key's spelling must match the payload exactly for the value to be picked up.
     */
    @SerializedName("valid_untill")
    var validUntill: String = ""

    @SerializedName("member_ship_type_status")
    var memberShipTypeStatus: String = ""

    @SerializedName("user_status")
    var userStatus: String = ""

    @SerializedName("reward_points_log")
    var rewardPointsLog: Int = 0

    @SerializedName("redeemed_amount_log")
    var redeemedAmountLog: Int = 0

    @SerializedName("last_reward_updated_on")
    var lastRewardUpdatedOn: String = ""

    @SerializedName("revenue_id")
    var revenueId: String = ""

    @SerializedName("invite_id")
    var inviteId: String = ""

    @SerializedName("button_id")
    var buttonId: String = ""

    @SerializedName("channel_id")
    var channelId: String = ""

    @SerializedName("earned_points")
    var earnedPoints: String = ""

    @SerializedName("earned_amount")
    var earnedAmount: String = ""

    /**
     * Nested detail objects stay null when their key is missing, so callers must null-check them
     * before reading any field.
     */
    @SerializedName("travel_details")
    var travelDetails: TravelDetails? = null

    @SerializedName("surfing_details")
    var surfingDetails: SurfingDetails? = null

    /**
     * Several category sections reuse the TravelDetails type, so each of them is expected to
     * arrive with the same JSON shape.
     */
    @SerializedName("information_details")
    var informationDetails: TravelDetails? = null

    @SerializedName("entertainment_details")
    var entertainmentDetails: TravelDetails? = null

    @SerializedName("music_details")
    var musicDetails: TravelDetails? = null

    @SerializedName("fitness_details")
    var fitnessDetails: FitnessDetails? = null

    @SerializedName("games_details")
    var gamesDetails: TravelDetails? = null

    @SerializedName("maps_and_direction_details")
    var mapsAndDirectionDetails: MapsAndDirectionDetails? = null

    @SerializedName("news_paper_details")
    var newsPaperDetails: TravelDetails? = null

    @SerializedName("magazine_details")
    var magazineDetails: TravelDetails? = null

    @SerializedName("watch_and_earn_details")
    var watchEarnDetails: TravelDetails? = null

    /**
     * The JSON key guest_lobby_menus fills a property named moduleList. Searching the payload
     * under either name alone will miss the link.
     */
    @SerializedName("guest_lobby_menus")
    var moduleList: ArrayList<LobbyMenu> = arrayListOf()


    @SerializedName("ad_mob_global_settings")
    var adMobGlobalSettings: AdMobGlobalSetting? = null

    /**
     * Builds the string by template interpolation. Lists appear through ArrayList's element
     * rendering, nested objects through their own toString, and null nested objects as the text
     * null.
     */
    override fun toString(): String {
        return "User(companyLogo='$companyLogo', companyName='$companyName', userId='$userId', roleId='$roleId', firstName='$firstName', lastName='$lastName', nickName='$nickName', customerId='$customerId', companyId='$companyId', salesPersonId='$salesPersonId', promoCode='$promoCode', address='$address', state='$state', countryId='$countryId', countryCode='$countryCode', countryIso='$countryIso', gender='$gender', ageGroup='$ageGroup', email='$email', userProfileImage='$userProfileImage', phoneNumber='$phoneNumber', userCategory='$userCategory', ethnicity='$ethnicity', registrationDate='$registrationDate', promotionalRewardPoints='$promotionalRewardPoints', memberShipType='$memberShipType', membershipId='$membershipId', isUnder='$isUnder', status='$status', authentication='$authentication', createdOn='$createdOn', updatedOn='$updatedOn', memberShipTypeId='$memberShipTypeId', rewardPointsLevelMin='$rewardPointsLevelMin', rewardPointsLevelMax='$rewardPointsLevelMax', rewardPoints=$rewardPoints, redeemAmount=$redeemAmount, memberShipTypeList=$memberShipTypeList, validUntill='$validUntill', memberShipTypeStatus='$memberShipTypeStatus', userStatus='$userStatus', rewardPointsLog=$rewardPointsLog, redeemedAmountLog=$redeemedAmountLog, lastRewardUpdatedOn='$lastRewardUpdatedOn', revenueId='$revenueId', inviteId='$inviteId', buttonId='$buttonId', channelId='$channelId', earnedPoints='$earnedPoints', earnedAmount='$earnedAmount', travelDetails=$travelDetails, surfingDetails=$surfingDetails, informationDetails=$informationDetails, entertainmentDetails=$entertainmentDetails, musicDetails=$musicDetails, fitnessDetails=$fitnessDetails, gamesDetails=$gamesDetails, mapsAndDirectionDetails=$mapsAndDirectionDetails, newsPaperDetails=$newsPaperDetails, magazineDetails=$magazineDetails, watchEarnDetails=$watchEarnDetails, moduleList=$moduleList, adMobGlobalSettings=$adMobGlobalSettings)"
    }


}
