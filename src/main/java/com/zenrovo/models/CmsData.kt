/*
 * Describes one content item as Gson reads it from JSON. It holds ids tying the item to a
 * customer, company, menu and submenu, along with media details and a video source with its own
 * login fields. It also holds paths for the file, the video and the grid thumbnail. All fields are
 * Strings defaulting to "", so missing keys read as empty text.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CmsData : Serializable {

    @SerializedName("cms_id")
    var cmsId: String = ""

    /**
     * Unlike the snake_case keys around them, customerId and customerCompanyId are matched by
     * their camelCase JSON keys exactly.
     */
    @SerializedName("customerId")
    var customerId: String = ""

    @SerializedName("customerCompanyId")
    var customerCompanyId: String = ""

    @SerializedName("menu_id")
    var menuId: String = ""

    @SerializedName("submenu_id")
    var submenuId: String = ""

    @SerializedName("keyword")
    var keyword: String = ""

    @SerializedName("media_type")
    var mediaType: String = ""

    @SerializedName("category_id")
    var categoryId: String = ""

    @SerializedName("media_title")
    var mediaTitle: String = ""

    @SerializedName("media_description")
    var mediaDescription: String = ""

    @SerializedName("media_author")
    var mediaAuthor: String = ""

    @SerializedName("series_author")
    var seriesAuthor: String = ""

    @SerializedName("media_video_type")
    var mediaVideoType: String = ""

    @SerializedName("video_source")
    var videoSource: String = ""

    @SerializedName("video_source_login")
    var videoSourceLogin: String = ""

    @SerializedName("video_source_password")
    var videoSourcePassword: String = ""

    @SerializedName("video_source_api_key")
    var videoSourceApiKey: String = ""

    @SerializedName("status")
    var status: String = ""

    /**
     * These timestamps use keys ending in _date, while the other models use created_on and
     * updated_on, so annotations copied between models must keep each model's own keys.
     */
    @SerializedName("created_date")
    var createdDate: String = ""

    @SerializedName("updated_date")
    var updatedDate: String = ""

    @SerializedName("submenu_name")
    var submenuName: String = ""

    /**
     * file_path, video_path and grid_thumbnail are stored as given; nothing here resolves them
     * against a base URL or checks that they are non-empty.
     */
    @SerializedName("file_path")
    var filePath: String = ""

    @SerializedName("video_path")
    var videoPath: String = ""

    @SerializedName("grid_thumbnail")
    var gridThumbnail: String = ""

    override fun toString(): String {
        return "CmsData(cmsId='$cmsId', customerId='$customerId', customerCompanyId='$customerCompanyId', menuId='$menuId', submenuId='$submenuId', keyword='$keyword', mediaType='$mediaType', categoryId='$categoryId', mediaTitle='$mediaTitle', mediaDescription='$mediaDescription', mediaAuthor='$mediaAuthor', seriesAuthor='$seriesAuthor', mediaVideoType='$mediaVideoType', videoSource='$videoSource', videoSourceLogin='$videoSourceLogin', videoSourcePassword='$videoSourcePassword', videoSourceApiKey='$videoSourceApiKey', status='$status', createdDate='$createdDate', updatedDate='$updatedDate', submenuName='$submenuName', filePath='$filePath', videoPath='$videoPath', gridThumbnail='$gridThumbnail')"
    }


}
