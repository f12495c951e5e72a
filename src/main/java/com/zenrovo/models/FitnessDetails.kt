/*
 * Carries fitness settings parsed from JSON: a website address, banner and video ad flags with an
 * optional AdMobLocalSetting, a list of CmsData entries and a lastUpdated string.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

import java.util.ArrayList

class FitnessDetails : Serializable {

 @SerializedName("website_url")
 var websiteUrl:String = ""

 /**
  * The ad flags are strings that default to "no", so a missing key leaves "no" in place.
  */
 @SerializedName("ad_mod_local_setting_banner_ad_enable")
 var adModLocalSettingBannerAdEnable:String = "no"

 @SerializedName("ad_mod_local_setting_video_ad_enable")
 var adModLocalSettingVideoAdEnable:String = "no"

 @SerializedName("ad_mod_local_setting")
 var adModLocalSetting: AdMobLocalSetting? = null

 @SerializedName("cms_data")
 var cmsDataList:ArrayList<CmsData> = ArrayList()

 @SerializedName("lastUpdated")
 var lastUpdated:String =""

 /**
  * Leaves out cmsDataList, so logged output never shows the CMS entries.
  */
 override fun toString(): String {
  return "FitnessDetails(websiteUrl='$websiteUrl', adModLocalSettingBannerAdEnable='$adModLocalSettingBannerAdEnable', adModLocalSettingVideoAdEnable='$adModLocalSettingVideoAdEnable', adModLocalSetting=$adModLocalSetting, lastUpdated='$lastUpdated')"
 }
}
