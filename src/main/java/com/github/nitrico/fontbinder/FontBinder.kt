/*
 * Maps font names to font files in the app's assets/fonts folder and hands out Typefaces for them,
 * including through a data binding attribute on TextViews. init must run before get, since get
 * reads the assets handle it sets; add registers extra names, and get loads each file once and
 * caches it.
 */
package com.github.nitrico.fontbinder

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.util.Log
import android.widget.TextView

import androidx.databinding.BindingAdapter

import java.io.IOException

object FontBinder {

  private const val TAG = "FontBinder"
  private const val DIR = "fonts"

  private lateinit var assets: AssetManager
  private val mapping: MutableMap<String, String> = mutableMapOf()
  private val cache: MutableMap<String, Typeface> = mutableMapOf()


  internal fun init(context: Context) {
    assets = context.applicationContext.assets
    val fontFilenames = try { assets.list(DIR) } catch (e: IOException) {
      Log.e(TAG, "Error loading fonts from assets/$DIR.")
      return
    }
    // Each font is registered under its file name without extension, as-is and in lower case
    for (filename in fontFilenames) {
      // For example, "Lato-Bold.ttf" gives the keys "Lato-Bold" and "lato-bold"; a file name with
      // no dot makes substring throw.
      val name = filename.substring(0, filename.lastIndexOf('.'))
      mapping[name] = filename
      mapping[name.toLowerCase()] = filename
    }
  }


  @JvmStatic fun add(fontName: String, fontFilename: String) =
      mapping.put(fontName, fontFilename)


  @JvmStatic fun get(fontName: String): Typeface? {
    val filename = mapping[fontName]
    if (filename == null) {
      Log.e(TAG, "Couldn't find font $fontName.")
      return null
    }
    // The cache is keyed by file name, so all names for one file share a single Typeface.
    if (cache.containsKey(filename)) return cache[filename]
    val typeface = Typeface.createFromAsset(assets, "$DIR/$filename")
    cache[filename] = typeface
    return typeface
  }


  /**
   * An unknown name reaches setTypeface as null, after get has logged the miss.
   */
  @BindingAdapter("android:font")
  @JvmStatic fun TextView.setFont(fontName: String) =
      setTypeface(get(fontName))
}
