/*
 * Carries the maps and directions setup for a room and company from JSON, with an active flag,
 * created and updated stamps, banner and video ad flags with an optional AdMobLocalSetting, and a
 * lastUpdated string.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MapsAndDirectionDetails : Serializable {

 @SerializedName("maps_and_direction_setup_id")
 var mapsAndDirectionSetupId:String=""

 @SerializedName("room_id")
 var roomId:String=""

 @SerializedName("company_id")
 var companyId:String=""

 /**
  * isActive is a string, not a Boolean, so comparisons must match the exact text the JSON sends.
  */
 @SerializedName("isActive")
 var isActive:String=""

 @SerializedName("createdOn")
 var createdOn:String=""

 @SerializedName("updatedOn")
 var updatedOn:String=""

 /**
  * Both ad flags default to "no" when the key is missing, the same as in FitnessDetails.
  */
 @SerializedName("ad_mod_local_setting_banner_ad_enable")
 var adModLocalSettingBannerAdEnable:String = "no"

 @SerializedName("ad_mod_local_setting_video_ad_enable")
 var adModLocalSettingVideoAdEnable:String = "no"

 @SerializedName("ad_mod_local_setting")
 var adModLocalSetting: AdMobLocalSetting? = null

 @SerializedName("lastUpdated")
 var lastUpdated:String =""

 override fun toString(): String {
  return "MapsAndDirectionDetails(mapsAndDirectionSetupId='$mapsAndDirectionSetupId', roomId='$roomId', companyId='$companyId', isActive='$isActive', createdOn='$createdOn', updatedOn='$updatedOn', adModLocalSettingBannerAdEnable='$adModLocalSettingBannerAdEnable', adModLocalSettingVideoAdEnable='$adModLocalSettingVideoAdEnable', adModLocalSetting=$adModLocalSetting, lastUpdated='$lastUpdated')"
 }

}
