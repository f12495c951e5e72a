/*
 * Names one gallery file of an information setup by id, file name and file type, all read from
 * JSON as strings that default to empty.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class InformationGalleryItem : Serializable {
    @SerializedName("information_setup_gallery_id")
    var informationSetupGalleryId:String = ""
    @SerializedName("file_name")
    var fileName:String = ""
    @SerializedName("file_type")
    var fileType:String = ""

    override fun toString(): String {
        return "InformationGalleryItem(informationSetupGalleryId='$informationSetupGalleryId', fileName='$fileName', fileType='$fileType')"
    }
}
