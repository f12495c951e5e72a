/*
 * Holds browsing settings that Gson reads from JSON: a proxy address, a default browser URL, ad
 * toggles and a nested AdMobLocalSetting. Both ad-enable flags are Strings that start as "no", so
 * a reply that omits them leaves them at "no".
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SurfingDetails : Serializable {
    @SerializedName("proxy_server_ip_address")
    var proxyServerIpAddress = ""

    @SerializedName("default_browser_url")
    var defaultBrowserUrl = ""

    /**
     * The flag is text, so any check on it compares Strings, not Booleans.
     */
    @SerializedName("ad_mod_local_setting_banner_ad_enable")
    var adModLocalSettingBannerAdEnable = "no"

    @SerializedName("ad_mod_local_setting_video_ad_enable")
    var adModLocalSettingVideoAdEnable = "no"

    /**
     * Stays null when the JSON has no such object, so callers must handle its absence.
     */
    @SerializedName("ad_mod_local_setting")
    var adModLocalSetting: AdMobLocalSetting? = null

    @SerializedName("lastUpdated")
    var lastUpdated = ""

    override fun toString(): String {
        return "SurfingDetails(proxyServerIpAddress='$proxyServerIpAddress', " +
                "defaultBrowserUrl='$defaultBrowserUrl', " +
                "adModLocalSettingBannerAdEnable='$adModLocalSettingBannerAdEnable', " +
                "adModLocalSettingVideoAdEnable='$adModLocalSettingVideoAdEnable', " +
                "adModLocalSetting=$adModLocalSetting, " +
                "lastUpdated='$lastUpdated')"
    }
}
