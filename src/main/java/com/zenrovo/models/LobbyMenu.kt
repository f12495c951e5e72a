/*
 * Describes one lobby menu entry parsed from JSON, with a layout index, status, module and menu
 * types, layout style, color and icon image.
 */
package com.zenrovo.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LobbyMenu(moduleName: String, color: String) : Serializable {
  @SerializedName("layout_index")
  var layoutIndex: Int = 0

  @SerializedName("status")
  var status: String = ""

  @SerializedName("id")
  var id: String = ""

  @SerializedName("module_name")
  var moduleName: String = ""

  @SerializedName("module_type")
  var moduleType: String = ""

  @SerializedName("menu_type")
  var menuType: String = ""

  @SerializedName("layout_style")
  var layoutStyle: String = ""

  @SerializedName("color")
  var color: String = ""

  @SerializedName("icon_image")
  var iconImage: String = ""

  /**
   * Runs after the property initializers above, so the constructor's moduleName and color replace
   * their empty defaults while the other fields keep theirs.
   */
  init {
    this.moduleName = moduleName
    this.color = color
  }

  override fun toString(): String {
    return "LobbyMenu(layoutIndex=$layoutIndex, status='$status', id='$id', moduleName='$moduleName', moduleType='$moduleType', menuType='$menuType', layoutStyle='$layoutStyle', color='$color', iconImage='$iconImage')"
  }
}
