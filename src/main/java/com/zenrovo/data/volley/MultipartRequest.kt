/*
 * Builds a Volley request whose body is a multipart entity, assembled once at construction from
 * files and string parameters, and whose JSON reply is parsed with Gson into the class given. The
 * public constructors wrap a ResultListenerNG as Volley listeners and pass to private
 * constructors, which store the inputs in fields and then call buildMultipartEntity. Volley then
 * calls getHeaders, getBodyContentType and getBody to send the request. Replies go through
 * parseNetworkResponse and deliverResponse. Errors go through deliverError, which hands 405
 * replies, with the stored activity, to OAuthRequestHandling.
 */
package com.zenrovo.data.volley

import android.app.Activity
import com.android.volley.AuthFailureError
import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.VolleyLog
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.zenrovo.models.StatusMessage
import com.zenrovo.utils.Logger
import com.zenrovo.utils.SharedPreferenceManager
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import org.apache.http.entity.mime.MultipartEntity
import org.apache.http.entity.mime.content.ByteArrayBody
import org.apache.http.entity.mime.content.StringBody

/**
 * The multi-part request.
 */
class MultipartRequest<T> : Request<T> {

  val TAG = MultipartRequest::class.java.simpleName
  /**
   * Set only by the single-file constructor; sent as one part under mFilePartName.
   */
  var mFilePart: File? = null
  var sFilePartName: String? = null
  private var mActivity: Activity? = null
  var mFilePartName: String? = null
  /**
   * Each non-null value becomes a text part named by its key's toString().
   */
  var mParams: HashMap<Any, Any>? = null
  /**
   * Keys are part names. This is the caller's map itself, and buildMultipartEntity empties it as
   * it adds the parts.
   */
  var fileHashMap: HashMap<String, File>? = null
  /**
   * Filled once at construction; getBody and getBodyContentType both read this same entity.
   */
  val entity = MultipartEntity()
  val gson = Gson()
  /**
   * Every file here is sent under mFilePartName, and every file in sFileParts under sFilePartName.
   */
  var mFileParts: ArrayList<File>? = null
  var sFileParts: ArrayList<File>? = null
  /**
   * The same map is returned by getHeaders and requestHeaders, so changes through either are seen
   * by both.
   */
  private val headers = HashMap<String, String>()
  var mListener: Response.Listener<T>? = null

  val requestHeaders: HashMap<String, String>
    get() = headers

  /**
   * Each public constructor turns the listener's onError and onSuccess into Volley listeners; all
   * except the method-taking one send a POST and keep the activity.
   */
  constructor(activity: Activity,
              url: String,
              params: HashMap<Any, Any>,
              clazz: Class<T>,
              resultListenerNG: ResultListenerNG<T>,
              filePartName: String,
              file: File) : this(activity, url, params, clazz,
      Response.ErrorListener { error -> resultListenerNG.onError(error) },
      Response.Listener { result -> resultListenerNG.onSuccess(result) },
      filePartName, file)

  constructor(activity: Activity,
              url: String,
              params: HashMap<Any, Any>,
              clazz: Class<T>,
              resultListenerNG: ResultListenerNG<T>,
              filePartName: String,
              files: ArrayList<File>) : this(activity, url, params, clazz,
      Response.ErrorListener { error -> resultListenerNG.onError(error) },
      Response.Listener { result -> resultListenerNG.onSuccess(result) },
      filePartName, files)

  constructor(activity: Activity,
              url: String,
              params: HashMap<Any, Any>,
              clazz: Class<T>,
              resultListenerNG: ResultListenerNG<T>,
              fileHashMaps: HashMap<String, File>) : this(activity, url, params, clazz,
      Response.ErrorListener { error -> resultListenerNG.onError(error) },
      Response.Listener { result -> resultListenerNG.onSuccess(result) },
      fileHashMaps)


  constructor(
      activity: Activity,
      url: String,
      params: HashMap<Any, Any>,
      clazz: Class<T>,
      resultListenerNG: ResultListenerNG<T>,
      filePartName: String,
      files: ArrayList<File>,
      secondPartName: String,
      secondfiles: ArrayList<File>
  ) : this(activity, url, params, clazz,
      Response.ErrorListener { error -> resultListenerNG.onError(error) },
      Response.Listener { result -> resultListenerNG.onSuccess(result) },
      filePartName, files, secondPartName, secondfiles)

  /**
   * Uses the caller's HTTP method, sends only parameters, and leaves mActivity null.
   */
  constructor(method: Int,
              url: String,
              params: HashMap<Any, Any>,
              clazz: Class<T>,
              resultListenerNG: ResultListenerNG<T>) : this(method, url, params, clazz,
      Response.ErrorListener { error -> resultListenerNG.onError(error) },
      Response.Listener { result -> resultListenerNG.onSuccess(result) })

  private constructor(
      method: Int,
      url: String?,
      params: HashMap<Any, Any>,
      clazz: Class<T>,
      errorListener: Response.ErrorListener,
      listener: Response.Listener<T>)
      : super(method, url, errorListener) {
    setShouldCache(false)
    mListener = listener
    mParams = params
    this.clazz = clazz
    // Must come last, since it reads the fields set above.
    buildMultipartEntity()
  }

  private constructor(activity: Activity,
                      url: String?, params: HashMap<Any, Any>, clazz: Class<T>,
                      errorListener: Response.ErrorListener,
                      listener: Response.Listener<T>, filePartName: String,
                      file: File)
      : super(Request.Method.POST, url, errorListener) {
    setShouldCache(false)
    mListener = listener
    mFilePart = file
    mParams = params
    mFilePartName = filePartName
    this.clazz = clazz
    mActivity = activity
    buildMultipartEntity()
  }

  private constructor(
      activity: Activity,
      url: String?, params: HashMap<Any, Any>, clazz: Class<T>,
      errorListener: Response.ErrorListener,
      listener: Response.Listener<T>, filePartName: String,
      files: ArrayList<File>)
      : super(Request.Method.POST, url, errorListener) {
    setShouldCache(false)
    mListener = listener
    mFileParts = files
    mParams = params
    mFilePartName = filePartName
    this.clazz = clazz
    mActivity = activity
    buildMultipartEntity()
  }

  private constructor(
      activity: Activity,
      url: String?, params: HashMap<Any, Any>, clazz: Class<T>,
      errorListener: Response.ErrorListener,
      listener: Response.Listener<T>, filehashmap: HashMap<String, File>)
      : super(Request.Method.POST, url, errorListener) {
    setShouldCache(false)
    mListener = listener
    fileHashMap = filehashmap
    mParams = params
    this.clazz = clazz
    mActivity = activity
    buildMultipartEntity()
  }

  private constructor(
      activity: Activity,
      url: String?,
      params: HashMap<Any, Any>,
      clazz: Class<T>,
      errorListener: Response.ErrorListener,
      listener: Response.Listener<T>,
      firstfilepartName: String,
      firstFiles: ArrayList<File>,
      secondfilepartName: String,
      secondFiles: ArrayList<File>

  )
      : super(Request.Method.POST, url, errorListener) {
    // Two file lists, each sent under its own part name; parameters are added after both.
    setShouldCache(false)
    mListener = listener
    mFileParts = firstFiles
    mParams = params
    mFilePartName = firstfilepartName
    sFilePartName = secondfilepartName
    sFileParts = secondFiles
    this.clazz = clazz
    mActivity = activity
    buildMultipartEntity()

  }


  /**
   * Property initializers run before any secondary constructor body, so this null never overwrites
   * the class set there.
   */
  var clazz: Class<T>? = null

  /**
   * Retrieve the body's content type. It is important that content type should match with the
   * actual multi-part file uploaded in the post call.
   *
   * @return a string for the content type
   */
  override fun getBodyContentType(): String {
    // Taken from the same entity that getBody writes, so the boundary in this header matches the
    // one in the body.
    return entity.contentType.value
  }

  /**
   * Get the body content for the file.
   *
   * @return a byte array containing the body content
   */
  override fun getBody(): ByteArray {
    // Serializes the whole entity into memory on every call.
    val bos = ByteArrayOutputStream()
    try {
      entity.writeTo(bos)
    } catch (e: IOException) {
      // The error is only logged, and whatever was written before it is still sent as the body.
      VolleyLog.e("IOException writing to ByteArrayOutputStream")
    }

    return bos.toByteArray()
  }

  override fun parseNetworkResponse(response: NetworkResponse): Response<T> {
    return try {
      // Always decoded as UTF-8, whatever charset the response headers give.
      val jsonString = String(response.data, Charset.forName("UTF-8"))
      Logger.d(TAG, "response : $jsonString")
      // Every constructor sets clazz, so the !! holds here.
      val responseObject = gson.fromJson(jsonString, clazz!!)
      if (responseObject is StatusMessage) {
        // Copies the HTTP status into the parsed object; for example, a 201 reply gives statusCode
        // 201.
        responseObject.statusCode = response.statusCode
      }
      // Cache headers are parsed even though every constructor turns caching off.
      Response.success(responseObject, HttpHeaderParser.parseCacheHeaders(response))

    } catch (e: UnsupportedEncodingException) {
      Response.error(ParseError(e))
    } catch (je: JsonSyntaxException) {
      Response.error(ParseError(je))
    }

  }

  override fun deliverResponse(response: T) {
    // Every constructor sets mListener.
    mListener!!.onResponse(response)
  }

  override fun deliverError(error: VolleyError) {
    // Only a 405 reply takes the OAuth path; for example, a 401 or a timeout with no
    // networkResponse goes straight to the error listener.
    if (error.networkResponse != null && error.networkResponse.statusCode == 405) {
      OAuthRequestHandling.processRequestError(mActivity, this, error, errorListener!!)
    } else {
      errorListener!!.onErrorResponse(error)
    }
  }

  @Throws(AuthFailureError::class)
  override fun getHeaders(): Map<String, String> {
    // The token is read on each call, so each send uses the token stored at that moment; the !!
    // throws if no token is stored.
    headers["Authorization"] = SharedPreferenceManager.getOAuthToken()!!
    Logger.d(TAG, "header:" + headers.keys)
    return headers
  }

  /**
   * Here we are building the multipart entity for File
   */
  private fun buildMultipartEntity() {
    // Every file part is labeled image/jpg whatever its content, and its name comes from the file
    // name. If a file can't be read, its part is left out and only a stack trace is printed.
    mFilePart?.apply {
      try {
        val fileInputStream = readBytesFromFile(this)
        val fileBody = ByteArrayBody(fileInputStream, "image/jpg", mFilePart!!.name)
        entity.addPart(mFilePartName!!, fileBody)
      } catch (e1: IOException) {
        e1.printStackTrace()
      }

    }

    // All files share one part name, so the body holds repeated parts with that name, one per
    // file.
    mFileParts?.apply {
      this.forEach {
        try {
          val fileInputStream = readBytesFromFile(it)
          val fileBody = ByteArrayBody(fileInputStream, "image/jpg", it.name)
          entity.addPart(mFilePartName!!, fileBody)
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }

    sFileParts?.apply {
      this.forEach {
        try {
          val fileInputStream = readBytesFromFile(it)
          val fileBody = ByteArrayBody(fileInputStream, "image/jpg", it.name)
          entity.addPart(sFilePartName!!, fileBody)
        } catch (e: IOException) {
          e.printStackTrace()
        }
      }
    }

    fileHashMap?.apply {
      // An explicit iterator is used so that entries can be removed during the loop without a
      // concurrent-modification error.
      val iterator = this.entries.iterator()
      while (iterator.hasNext()) {
        val entry = iterator.next()
        try {
          val value = entry.key
          val file = entry.value
          val fileInputStream = readBytesFromFile(file)
          val fileBody = ByteArrayBody(fileInputStream, "image/jpg", file.name)
          entity.addPart(value, fileBody)
        } catch (e: IOException) {
          e.printStackTrace()
        }
        // Runs whether or not the read succeeded, so each entry is removed after its attempt.
        iterator.remove()
      }

    }

    // Text parts follow all file parts in the body.
    mParams?.apply {
      for ((key, value) in this) {
        value?.apply {
          try {
            entity.addPart(key.toString(), StringBody(value.toString()))
          } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
          }

        }
      }
    }
  }

  /**
   * Reads the whole file into memory in one array. For example, a 3 GB file is 3,221,225,472
   * bytes, which is above 2,147,483,647, so the method throws before it allocates anything.
   */
  @Throws(IOException::class)
  fun readBytesFromFile(file: File): ByteArray {
    // Get the size of the file
    val length = file.length()

    // You cannot create an array using a long type.
    // It needs to be an int type.
    // Before converting to an int type, check
    // to ensure that file is not larger than Integer.MAX_VALUE.
    if (length > Integer.MAX_VALUE) {
      throw IOException("Could not completely read file " + file.name
          + " as it is too long (" + length + " bytes, max supported "
          + Integer.MAX_VALUE + ")")
    }

    val `is` = FileInputStream(file)

    // Create the byte array to hold the data
    val bytes = ByteArray(length.toInt())

    // Read in the bytes
    var offset = 0
    var numRead = 0
    while (offset < bytes.size) {
      // One read may return fewer bytes than asked for, so the loop repeats until the array is
      // full or the file ends early.
      numRead = `is`.read(bytes, offset, bytes.size - offset)
      // The stream returns -1 at its end; the check below then sees the array is not full.
      if (numRead < 0) break
      offset += numRead
    }

    // Ensure all the bytes have been read in
    if (offset < bytes.size) {
      // Happens when the file is shorter than the length read earlier, for example because it
      // shrank between the two steps.
      `is`.close()
      throw IOException("Could not completely read file " + file.name)
    }

    // Close the input stream and return bytes
    `is`.close()
    return bytes
  }

}
