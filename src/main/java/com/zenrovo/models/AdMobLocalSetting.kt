/*
 * Holds one ad settings record as a flat set of String properties, each bound by Gson's
 * @SerializedName to a snake_case JSON key, so a JSON object maps onto it field by field. The
 * properties fall into a banner group, a general video switch, and three parallel groups for
 * pre-roll, mid-roll and post-roll placements that share the same suffixes in the same order. The
 * class also implements java.io.Serializable, and its toString prints every property for logging.
 */
package com.zenrovo.models

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@SuppressLint("ParcelCreator")
open class AdMobLocalSetting :Serializable {
    /**
     * Every property is a mutable non-null String that starts as the empty string. When Gson
     * builds the object through the no-argument constructor these initializers run, so a key
     * absent from the JSON leaves its property at "". Because the class is open, subclasses
     * inherit all of these mappings.
     */
    @SerializedName("ad_mob_local_setting_id")
    var adMobLocalSettingId: String = ""

    @SerializedName("module_id")
    var moduleId: String = ""

    @SerializedName("customer_id")
    var customerId: String = ""

    @SerializedName("company_id")
    var companyId: String = ""

    @SerializedName("banner_ad")
    var bannerAd: String = ""

    /**
     * Kept as text like every other value here, so nothing in this class parses it as a number or
     * checks its range.
     */
    @SerializedName("button_video_mid_roll_interval")
    var buttonVideoMidRollInterval: String = ""

    /**
     * Both dates stay in whatever text form the JSON carries; no date parsing or ordering check
     * happens in this class.
     */
    @SerializedName("added_date")
    var addedDate: String = ""

    @SerializedName("updated_date")
    var updatedDate: String = ""

    /**
     * Size, unit name and tag for the banner are independent strings; nothing here ties them to
     * the bannerAd value.
     */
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
     * Start of the pre-roll group. The mid-roll group at bannerAd's sibling keys further down and
     * the post-roll group repeat the same nine suffixes, so a key added to one group usually needs
     * a matching entry in the other two and in toString.
     */
    @SerializedName("button_video_pre_roll")
    var buttonVideoPreRoll: String = ""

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

    @SerializedName("button_video_pre_roll_video_ad_type")
    var buttonVideoPreRollVideoAdType: String = ""

    /**
     * Minimum and maximum are separate strings, so nothing here enforces that the minimum is not
     * greater than the maximum.
     */
    @SerializedName("button_video_pre_roll_min_video_ad_format_duration")
    var buttonVideoPreRollMinVideoAdFormatDuration: String = ""

    @SerializedName("button_video_pre_roll_max_video_ad_format_duration")
    var buttonVideoPreRollMaxVideoAdFormatDuration: String = ""

    /**
     * Mid-roll group, mirroring the pre-roll keys with the mid_roll prefix; the interval for this
     * placement is the separate buttonVideoMidRollInterval property above.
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
     * Post-roll group, the third copy of the same nine-key pattern with the post_roll prefix.
     */
    @SerializedName("button_video_post_roll")
    var buttonVideoPostRoll: String = ""

    @SerializedName("button_video_post_roll_video_ad_unit_name")
    var buttonVideoPostRollVideoAdUnitName: String = ""

    @SerializedName("button_video_post_roll_video_ad_unit_format")
    var buttonVideoPostRollVideoAdUnitFormat: String = ""

    @SerializedName("button_video_post_roll_video_ad_size")
    var buttonVideoPostRollVideoAdSize: String = ""

    @SerializedName("button_video_post_roll_video_ad_container")
    var buttonVideoPostRollVideoAdContainer: String = ""

    @SerializedName("button_video_post_roll_video_ad_container_companion_size")
    var buttonVideoPostRollVideoAdContainerCompanionSize: String = ""

    @SerializedName("button_video_post_roll_tag")
    var buttonVideoPostRollTag: String = ""

    @SerializedName("button_video_post_roll_video_ad_type")
    var buttonVideoPostRollVideoAdType: String = ""

    @SerializedName("button_video_post_roll_min_video_ad_format_duration")
    var buttonVideoPostRollMinVideoAdFormatDuration: String = ""

    /**
     * Last mapped key; any property added after it must also be appended to the string built in
     * toString.
     */
    @SerializedName("button_video_post_roll_max_video_ad_format_duration")
    var buttonVideoPostRollMaxVideoAdFormatDuration: String = ""


    /**
     * Builds a single string naming every property in declaration order, each value wrapped in
     * single quotes, so an empty value shows as ''. For example, with bannerAd set to "1" and all
     * else empty, the output contains bannerAd='1' and every other field appears as name=''. The
     * list is written by hand, so a property added to the class does not appear here until it is
     * added to this template.
     */
    override fun toString(): String {
        return "AdMobLocalSetting(adMobLocalSettingId='$adMobLocalSettingId', moduleId='$moduleId', customerId='$customerId', companyId='$companyId', bannerAd='$bannerAd', buttonVideoMidRollInterval='$buttonVideoMidRollInterval', addedDate='$addedDate', updatedDate='$updatedDate', bannerAdUnitSize='$bannerAdUnitSize', bannerAdFixSize='$bannerAdFixSize', bannerAdUnitName='$bannerAdUnitName', bannerAdTag='$bannerAdTag', videoAd='$videoAd', buttonVideoPreRoll='$buttonVideoPreRoll', buttonVideoPreRollVideoAdUnitName='$buttonVideoPreRollVideoAdUnitName', buttonVideoPreRollVideoAdUnitFormat='$buttonVideoPreRollVideoAdUnitFormat', buttonVideoPreRollVideoAdSize='$buttonVideoPreRollVideoAdSize', buttonVideoPreRollVideoAdContainer='$buttonVideoPreRollVideoAdContainer', buttonVideoPreRollVideoAdContainerCompanionSize='$buttonVideoPreRollVideoAdContainerCompanionSize', buttonVideoPreRollTag='$buttonVideoPreRollTag', buttonVideoPreRollVideoAdType='$buttonVideoPreRollVideoAdType', buttonVideoPreRollMinVideoAdFormatDuration='$buttonVideoPreRollMinVideoAdFormatDuration', buttonVideoPreRollMaxVideoAdFormatDuration='$buttonVideoPreRollMaxVideoAdFormatDuration', buttonVideoMidRoll='$buttonVideoMidRoll', buttonVideoMidRollVideoAdUnitName='$buttonVideoMidRollVideoAdUnitName', buttonVideoMidRollVideoAdUnitFormat='$buttonVideoMidRollVideoAdUnitFormat', buttonVideoMidRollVideoAdSize='$buttonVideoMidRollVideoAdSize', buttonVideoMidRollVideoAdContainer='$buttonVideoMidRollVideoAdContainer', buttonVideoMidRollVideoAdContainerCompanionSize='$buttonVideoMidRollVideoAdContainerCompanionSize', buttonVideoMidRollTag='$buttonVideoMidRollTag', buttonVideoMidRollVideoAdType='$buttonVideoMidRollVideoAdType', buttonVideoMidRollMinVideoAdFormatDuration='$buttonVideoMidRollMinVideoAdFormatDuration', buttonVideoMidRollMaxVideoAdFormatDuration='$buttonVideoMidRollMaxVideoAdFormatDuration', buttonVideoPostRoll='$buttonVideoPostRoll', buttonVideoPostRollVideoAdUnitName='$buttonVideoPostRollVideoAdUnitName', buttonVideoPostRollVideoAdUnitFormat='$buttonVideoPostRollVideoAdUnitFormat', buttonVideoPostRollVideoAdSize='$buttonVideoPostRollVideoAdSize', buttonVideoPostRollVideoAdContainer='$buttonVideoPostRollVideoAdContainer', buttonVideoPostRollVideoAdContainerCompanionSize='$buttonVideoPostRollVideoAdContainerCompanionSize', buttonVideoPostRollTag='$buttonVideoPostRollTag', buttonVideoPostRollVideoAdType='$buttonVideoPostRollVideoAdType', buttonVideoPostRollMinVideoAdFormatDuration='$buttonVideoPostRollMinVideoAdFormatDuration', buttonVideoPostRollMaxVideoAdFormatDuration='$buttonVideoPostRollMaxVideoAdFormatDuration')"
    }


}
