/*
 * Describes an information setup parsed from JSON: a video ad flag, whether a video runs at start
 * or at exit with a minute interval for each, a module_on_exit value, a media type and a gallery
 * of InformationGalleryItem files.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.ArrayList

class InformationDetails : Serializable {
	/**
	 * Unlike the other fields, the id defaults to "0" rather than an empty string.
	 */
	@SerializedName("information_setup_id")
	var informationSetupId: String = "0"

	@SerializedName("video_ad_mod_enable")
	var videoAdModEnable: String = ""

	@SerializedName("is_run_video_at_start")
	var isRunVideoAtStart: String = ""

	/**
	 * Interval minutes arrive as strings, so callers must parse them into numbers and handle empty
	 * or non-numeric values.
	 */
	@SerializedName("start_interval_minutes")
	var startIntervalMinutes: String = ""

	@SerializedName("is_run_video_at_exit")
	var isRunVideoAtExit: String = ""

	@SerializedName("exit_interval_minutes")
	var exitIntervalMinutes: String = ""

	@SerializedName("module_on_exit")
	var moduleOnExit: String = ""

	@SerializedName("lastUpdated")
	var lastUpdated: String = ""

	@SerializedName("media_type")
	var mediaType: String = ""

	@SerializedName("gallery")
	var galleryList: ArrayList<InformationGalleryItem> = arrayListOf()

	override fun toString(): String {
		return "InformationDetails(informationSetupId='$informationSetupId', videoAdModEnable='$videoAdModEnable', isRunVideoAtStart='$isRunVideoAtStart', startIntervalMinutes='$startIntervalMinutes', isRunVideoAtExit='$isRunVideoAtExit', exitIntervalMinutes='$exitIntervalMinutes', moduleOnExit='$moduleOnExit', lastUpdated='$lastUpdated', mediaType='$mediaType', galleryList=$galleryList)"
	}
}
