/*
 * Holds one record of ad display settings read from JSON through Gson, where each property is
 * bound to a snake_case key by its SerializedName annotation rather than by its Kotlin name. Every
 * value, including flags, sizes, durations and the interval, is kept as a String, so any caller
 * that needs a number or a boolean must parse it. The class is Serializable so the whole object
 * can be passed between components, and toString renders every property for logging.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The class has a no-argument constructor and mutable properties, so Gson can create an instance
 * and then assign fields. Properties whose keys are absent from the JSON keep their empty-string
 * default.
 */
class AdMobGlobalSetting : Serializable {

    /**
     * The JSON key, not the property name, decides the mapping. Renaming a property leaves parsing
     * unchanged, but editing an annotation string stops that key from being read.
     */
    @SerializedName("ad_mob_global_setting_id")
    var adMobGlobalSettingId: String = ""

    @SerializedName("customer_id")
    var customerId: String = ""

    @SerializedName("company_id")
    var companyId: String = ""

    /**
     * Kept as raw text, and nothing here limits it to a fixed set of values.
     */
    @SerializedName("ad_manager")
    var adManager: String = ""

    /**
     * The banner settings are independent strings, and this class does not check that they agree
     * with one another.
     */
    @SerializedName("banner_ad")
    var bannerAd: String = ""

    @SerializedName("banner_ad_unit_size")
    var bannerAdUnitSize: String = ""

    @SerializedName("banner_ad_fix_size")
    var bannerAdFixSize: String = ""

    @SerializedName("banner_ad_unit_name")
    var bannerAdUnitName: String = ""

    @SerializedName("banner_ad_tag")
    var bannerAdTag: String = ""

    @SerializedName("video_ad")
    var videoAd: String = ""

    /**
     * Pre-roll settings are split. The unit, size, container and tag fields are here, while the
     * buttonVideoPreRoll switch and its ad type are declared near the end of the class.
     */
    @SerializedName("button_video_pre_roll_video_ad_unit_name")
    var buttonVideoPreRollVideoAdUnitName: String = ""

    @SerializedName("button_video_pre_roll_video_ad_unit_format")
    var buttonVideoPreRollVideoAdUnitFormat: String = ""

    @SerializedName("button_video_pre_roll_video_ad_size")
    var buttonVideoPreRollVideoAdSize: String = ""

    @SerializedName("button_video_pre_roll_video_ad_container")
    var buttonVideoPreRollVideoAdContainer: String = ""

    @SerializedName("button_video_pre_roll_video_ad_container_companion_size")
    var buttonVideoPreRollVideoAdContainerCompanionSize: String = ""

    @SerializedName("button_video_pre_roll_tag")
    var buttonVideoPreRollTag: String = ""

    @SerializedName("check_in_time")
    var checkInTime: String = ""

    /**
     * The minimum and maximum durations are both text with no unit or ordering enforced. A reader
     * must parse both values and cannot assume that the minimum is not greater than the maximum.
     */
    @SerializedName("button_video_pre_roll_min_video_ad_format_duration")
    var buttonVideoPreRollMinVideoAdFormatDuration: String = ""

    @SerializedName("button_video_pre_roll_max_video_ad_format_duration")
    var buttonVideoPreRollMaxVideoAdFormatDuration: String = ""

    /**
     * This group mirrors the pre-roll fields and adds buttonVideoMidRollInterval.
     */
    @SerializedName("button_video_mid_roll")
    var buttonVideoMidRoll: String = ""

    @SerializedName("button_video_mid_roll_video_ad_unit_name")
    var buttonVideoMidRollVideoAdUnitName: String = ""

    @SerializedName("button_video_mid_roll_video_ad_unit_format")
    var buttonVideoMidRollVideoAdUnitFormat: String = ""

    @SerializedName("button_video_mid_roll_video_ad_size")
    var buttonVideoMidRollVideoAdSize: String = ""

    @SerializedName("button_video_mid_roll_video_ad_container")
    var buttonVideoMidRollVideoAdContainer: String = ""

    @SerializedName("button_video_mid_roll_video_ad_container_companion_size")
    var buttonVideoMidRollVideoAdContainerCompanionSize: String = ""

    @SerializedName("button_video_mid_roll_tag")
    var buttonVideoMidRollTag: String = ""

    @SerializedName("button_video_mid_roll_video_ad_type")
    var buttonVideoMidRollVideoAdType: String = ""

    @SerializedName("button_video_mid_roll_min_video_ad_format_duration")
    var buttonVideoMidRollMinVideoAdFormatDuration: String = ""

    @SerializedName("button_video_mid_roll_max_video_ad_format_duration")
    var buttonVideoMidRollMaxVideoAdFormatDuration: String = ""

    /**
     * The interval is a string like the durations, so an empty value, which is what an absent key
     * leaves, must be handled before any numeric conversion.
     */
    @SerializedName("button_video_mid_roll_interval")
    var buttonVideoMidRollInterval: String = ""

    @SerializedName("button_video_pre_roll")
    var buttonVideoPreRoll: String = ""

    @SerializedName("button_video_pre_roll_video_ad_type")
    var buttonVideoPreRollVideoAdType: String = ""

    /**
     * Both dates are kept exactly as received, and no format is parsed or validated here.
     */
    @SerializedName("added_date")
    var addedDate: String = ""

    @SerializedName("updated_date")
    var updatedDate: String = ""

    /**
     * Interpolates each property in declaration order inside single quotes. An empty value shows
     * as '', and a value containing a quote is printed without escaping.
     */
    override fun toString(): String {
        return "AdMobGlobalSetting(adMobGlobalSettingId='$adMobGlobalSettingId', customerId='$customerId', companyId='$companyId', adManager='$adManager', bannerAd='$bannerAd', bannerAdUnitSize='$bannerAdUnitSize', bannerAdFixSize='$bannerAdFixSize', bannerAdUnitName='$bannerAdUnitName', bannerAdTag='$bannerAdTag', videoAd='$videoAd', buttonVideoPreRollVideoAdUnitName='$buttonVideoPreRollVideoAdUnitName', buttonVideoPreRollVideoAdUnitFormat='$buttonVideoPreRollVideoAdUnitFormat', buttonVideoPreRollVideoAdSize='$buttonVideoPreRollVideoAdSize', buttonVideoPreRollVideoAdContainer='$buttonVideoPreRollVideoAdContainer', buttonVideoPreRollVideoAdContainerCompanionSize='$buttonVideoPreRollVideoAdContainerCompanionSize', buttonVideoPreRollTag='$buttonVideoPreRollTag', checkInTime='$checkInTime', buttonVideoPreRollMinVideoAdFormatDuration='$buttonVideoPreRollMinVideoAdFormatDuration', buttonVideoPreRollMaxVideoAdFormatDuration='$buttonVideoPreRollMaxVideoAdFormatDuration', buttonVideoMidRoll='$buttonVideoMidRoll', buttonVideoMidRollVideoAdUnitName='$buttonVideoMidRollVideoAdUnitName', buttonVideoMidRollVideoAdUnitFormat='$buttonVideoMidRollVideoAdUnitFormat', buttonVideoMidRollVideoAdSize='$buttonVideoMidRollVideoAdSize', buttonVideoMidRollVideoAdContainer='$buttonVideoMidRollVideoAdContainer', buttonVideoMidRollVideoAdContainerCompanionSize='$buttonVideoMidRollVideoAdContainerCompanionSize', buttonVideoMidRollTag='$buttonVideoMidRollTag', buttonVideoMidRollVideoAdType='$buttonVideoMidRollVideoAdType', buttonVideoMidRollMinVideoAdFormatDuration='$buttonVideoMidRollMinVideoAdFormatDuration', buttonVideoMidRollMaxVideoAdFormatDuration='$buttonVideoMidRollMaxVideoAdFormatDuration', buttonVideoMidRollInterval='$buttonVideoMidRollInterval', buttonVideoPreRoll='$buttonVideoPreRoll', buttonVideoPreRollVideoAdType='$buttonVideoPreRollVideoAdType', addedDate='$addedDate', updatedDate='$updatedDate')"
    }

}
