/*
 * Holds a website URL and the same ad-setting and lastUpdated keys as SurfingDetails, read by
 * Gson. Both ad flags default to "no" when the JSON omits them.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class TravelDetails : Serializable {
    /**
     * The blank line below does not detach this annotation; it still binds websiteUrl to the
     * "website_url" key.
     */
    @SerializedName("website_url")

    var websiteUrl = ""

    @SerializedName("ad_mod_local_setting_banner_ad_enable")
    var adModLocalSettingBannerAdEnable = "no"

    @SerializedName("ad_mod_local_setting_video_ad_enable")
    var adModLocalSettingVideoAdEnable = "no"

    /**
     * Null until the JSON supplies the nested object.
     */
    @SerializedName("ad_mod_local_setting")
    var adModLocalSetting: AdMobLocalSetting? = null

    @SerializedName("lastUpdated")
    var lastUpdated = ""

    override fun toString(): String {
        return "TravelDetails(websiteUrl='$websiteUrl', " +
                "adModLocalSettingBannerAdEnable='$adModLocalSettingBannerAdEnable', " +
                "adModLocalSettingVideoAdEnable='$adModLocalSettingVideoAdEnable', " +
                "adModLocalSetting=$adModLocalSetting, " +
                "lastUpdated='$lastUpdated')"
    }
}
