/*
 * Holds one user's profile record as Gson reads it from JSON, plus three lookup lists for age
 * groups, ethnicities and countries carried in the same object. Every scalar field is a String
 * defaulting to "", so a key absent from the JSON leaves "" rather than null, while an explicit
 * JSON null is written as null by Gson's reflection despite the non-null type. The class is
 * Serializable, so a whole instance serializes only if each list element type is Serializable as
 * well.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class AdditionalData : Serializable {
    @SerializedName("user_id")
    var userId: String = ""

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

    @SerializedName("password")
    var password: String = ""

    @SerializedName("ethnicity")
    var ethnicity: String = ""

    @SerializedName("registration_date")
    var registrationDate: String = ""

    /**
     * Points arrive as text, so any arithmetic needs parsing first, and the default "" fails to
     * parse as a number.
     */
    @SerializedName("promotional_reward_points")
    var promotionalRewardPoints: String = ""

    @SerializedName("member_ship_type")
    var memberShipType: String = ""

    @SerializedName("membership_id")
    var membershipId: String = ""

    /**
     * Read from the key is_under_18 and kept as text rather than a Boolean.
     */
    @SerializedName("is_under_18")
    var isUnder: String = ""

    @SerializedName("status")
    var status: String = ""

    @SerializedName("authentication")
    var authentication: String = ""

    @SerializedName("password_token")
    var passwordToken: String = ""

    @SerializedName("created_on")
    var createdOn: String = ""

    @SerializedName("updated_on")
    var updatedOn: String = ""

    /**
     * Lists start empty, so a missing list key leaves an empty ArrayList to iterate rather than
     * null.
     */
    @SerializedName("age_group_list")
    var ageGroupList: ArrayList<String> = ArrayList()

    @SerializedName("ethnicity_list")
    var ethnicityList: ArrayList<EthnicityItem> = ArrayList()

    @SerializedName("country_list")
    var countryList: ArrayList<CountryItem> = ArrayList()

    /**
     * Prints every field except password and passwordToken, so logging this string shows neither
     * of them.
     */
    override fun toString(): String {
        return "AdditionalData(userId='$userId', roleId='$roleId', firstName='$firstName', lastName='$lastName', nickName='$nickName', customerId='$customerId', companyId='$companyId', salesPersonId='$salesPersonId', promoCode='$promoCode', address='$address', state='$state', countryId='$countryId', countryCode='$countryCode', countryIso='$countryIso', gender='$gender', ageGroup='$ageGroup', email='$email', userProfileImage='$userProfileImage', phoneNumber='$phoneNumber', userCategory='$userCategory', ethnicity='$ethnicity', registrationDate='$registrationDate', promotionalRewardPoints='$promotionalRewardPoints', memberShipType='$memberShipType', membershipId='$membershipId', isUnder='$isUnder', status='$status', authentication='$authentication', createdOn='$createdOn', updatedOn='$updatedOn', ageGroupList=$ageGroupList, ethnicityList=$ethnicityList, countryList=$countryList)"
    }

}
