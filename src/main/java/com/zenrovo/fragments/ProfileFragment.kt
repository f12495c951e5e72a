/*
 * Shows and edits the signed-in user's profile. On view creation it wires every control's
 * listener, then fetches the profile and option lists and fills the form from them. The spinner,
 * radio and country-picker listeners copy the user's choices into the m-prefixed fields. saveData
 * reads those fields and the text fields into one request map, which it sends with any picked,
 * compressed image through updateProfile. The password change runs separately through its own
 * dialog and request, and the two header labels switch between the basic and additional sections.
 */
package com.zenrovo.fragments

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenrovo.R
import com.zenrovo.adapters.CustomSpinnerAdapter
import com.zenrovo.application.MyApplication
import com.zenrovo.common.Common
import com.zenrovo.data.DataManager
import com.zenrovo.data.volley.ResultListenerNG
import com.zenrovo.models.AdditionalData
import com.zenrovo.models.CountryItem
import com.zenrovo.models.EthnicityItem
import com.zenrovo.models.StatusMessage
import com.zenrovo.response_models.AdditionalDataResponse
import com.zenrovo.response_models.LoginResponse
import com.zenrovo.utils.SharedPreferenceManager
import com.zenrovo.utils.Toaster
import com.zenrovo.widgets.CustomFontEditText
import com.zenrovo.widgets.CustomFontRadioButton
import com.zenrovo.widgets.CustomFontTextView
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.vansuita.pickimage.bundle.PickSetup
import com.vansuita.pickimage.dialog.PickImageDialog
import com.vansuita.pickimage.enums.EPickType
import id.zelory.compressor.Compressor
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException

/**
 * Holds the form's chosen values, the picked image and the picker settings in fields, so they
 * outlive the listener calls that set them.
 */
class ProfileFragment : Fragment() {

    var rootView: View? = null

    /**
     * Keys of the request map built in saveData; each value is sent under this exact string.
     */
    val USER_ID = "user_id"
    val FIRST_NAME = "first_name"
    val LAST_NAME = "last_name"
    val NICK_NAME = "nick_name"
    val EMAIL = "email"
    val USER_CATEGORY = "user_category"
    val MEMBER_SHIP_TYPE = "member_ship_type"
    val PHONE_NUMBER = "phone_number"
    val COUNTRY_CODE = "country_code"
    val COUNTRY_ISO = "country_iso"
    val PROMOTIONAL_REWARD_POINTS = "promotional_reward_points"
    val ADDRESS = "address"
    val STATE = "state"
    val COUNTRY_ID = "country_id"
    val GENDER = "gender"
    val AGE_GROUP = "age_group"
    val ETHNICITY = "ethnicity"

    /**
     * Start values only: initListener replaces both with the picker's default country, and the
     * picker callback replaces them on every change.
     */
    var mCountryCode: String = "1"
    var mCountryIso: String = "US"
    /**
     * Empty text and "0" mean nothing is chosen; the additional-info save rejects these values,
     * and initView uses the same markers to detect a first fill.
     */
    var mGender: String = ""
    var mAgeGroup: String = ""
    var mEthnicityId: String = "0"
    var mCountryId: String = "0"
    var mStateId: String = ""

    /**
     * Stays null until initView builds it; the image click reads it at click time.
     */
    var setup: PickSetup? = null
    /**
     * Set only by a successful image pick and passed as it stands to updateProfile, so it stays
     * null if no image was picked.
     */
    var imageFile: File? = null
    /**
     * Decided in initView from the loaded values and cleared once the bonus has been added, so a
     * second save of the additional section adds nothing.
     */
    var isAddingRewardPoints: Boolean = false
    companion object {
        /**
         * Set in onCreateView and read outside this file; onDestroy clears it.
         */
        var instance: ProfileFragment? = null
    }

    /**
     * The uncompressed picked file, kept so the upload can fall back to it when compression
     * throws.
     */
    var imageFileActual: File? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Clears the host container's padding; the !! means this view must be inflated into a
        // container.
        container!!.setPadding(0, 0, 0, 0)
        instance = this
        rootView = inflater.inflate(R.layout.fragment_profile, container, false)

        // Listeners are wired before the fetch, so the spinner selections made later in initView
        // reach the listeners and update the m-prefixed fields.
        if (isAdded) {
            initListener()
            getAdditionalData()
        }
        return rootView
    }

    override fun onDestroy() {
        // The identity check keeps a newer fragment's reference when an older one is destroyed
        // after it.
        if (instance === this) instance = null
        super.onDestroy()
    }

    private fun initListener() {
        // Stores the chosen country's phone code and ISO code for the next save, then moves focus
        // to the phone number field.
        rootView?.findViewById<CountryCodePicker>(R.id.ccp)?.setOnCountryChangeListener { selectedCountry ->
            mCountryCode = selectedCountry.phoneCode
            mCountryIso = selectedCountry.iso
            rootView?.findViewById<CustomFontEditText>(R.id.editPhoneNumber)?.requestFocus()
        }
        // Reads the picker's default country at once, so the fields match it even if the user
        // never changes the country; the !! throws if the picker is missing.
        mCountryCode = rootView?.findViewById<CountryCodePicker>(R.id.ccp)?.defaultCountryCode!!
        mCountryIso = rootView?.findViewById<CountryCodePicker>(R.id.ccp)?.defaultCountryNameCode!!

        rootView?.findViewById<SimpleDraweeView>(R.id.ivUserProfile)?.setOnClickListener { view ->
            PickImageDialog.build(setup)
                .setOnPickCancel {

                }
                .setOnPickResult { r ->
                    if (r.error == null) {
                        // getImageUri writes the bitmap to the media store and the preview shows
                        // that URI; with no activity or a failed insert the URI is null.
                        rootView?.findViewById<SimpleDraweeView>(R.id.ivUserProfile)?.setImageURI(activity?.let { it1 -> getImageUri(it1, r.bitmap) })
                        // The corner radius is set, but roundAsCircle draws the preview as a
                        // circle.
                        val params = RoundingParams.fromCornersRadius(5f)
                        params.roundAsCircle = true
                        rootView?.findViewById<SimpleDraweeView>(R.id.ivUserProfile)?.hierarchy?.roundingParams = params
                        imageFileActual = File(r.path)
                        try {
                            // The compressed copy is what gets uploaded; on IOException the
                            // original file is used instead.
                            imageFile = Compressor(activity).compressToFile(imageFileActual)
                        } catch (e: IOException) {
                            e.printStackTrace()
                            imageFile = imageFileActual
                        }

                    } else {
                        Toaster.showToast(r.error.message)
                    }
                }.show(childFragmentManager)
        }

        // The basic save checks only the two names, inside saveData.
        rootView!!.findViewById<AppCompatButton>(R.id.btnBasicInfoSave).setOnClickListener {
            saveData(getString(R.string.basic_information))
        }

        rootView?.findViewById<AppCompatButton>(R.id.btnAdditionalInfoSave)?.setOnClickListener {

            // The checks run in order and only the first failure shows a toast; for example, a
            // missing age group hides a missing ethnicity until the next tap.
            if (mAgeGroup.isEmpty()) {
                Toaster.showToast(getString(R.string.please_select_age_group))
            } else if (mEthnicityId == "0") {
                Toaster.showToast(getString(R.string.please_select_ethnicity))
            } else if (mGender.isEmpty()) {
                Toaster.showToast(getString(R.string.please_select_gender))
            } else if (mCountryId == "0") {
                Toaster.showToast(getString(R.string.please_select_country))
            } else {
                // State is required only while its row is visible, which the country spinner
                // limits to the USA entry.
                val state = requireView().findViewById<CustomFontEditText>(R.id.editState).text.toString().trim()
                if (state.isEmpty() && rootView?.findViewById<LinearLayout>(R.id.stateLl)?.visibility == View.VISIBLE) {
                    Toaster.showToast(getString(R.string.please_select_state))
                } else {
                    saveData(getString(R.string.additional_information))
                }
            }
        }

        rootView!!.findViewById<AppCompatButton>(R.id.btnChangePassword).setOnClickListener {
            showChangePasswordDialog()
        }

        // The two header labels act as tabs: the tapped one is highlighted and its section is
        // shown, while the other section is hidden.
        rootView!!.findViewById<CustomFontTextView>(R.id.btnBasicInfr).setOnClickListener {
            onSelectedView(rootView!!.findViewById(R.id.btnBasicInfr), rootView!!.findViewById(R.id.btnAdditionalInfo))
            rootView!!.findViewById<LinearLayout>(R.id.basicInfoLl).visibility = View.VISIBLE
            rootView!!.findViewById<LinearLayout>(R.id.additionalInfoLl).visibility = View.GONE
        }

        rootView!!.findViewById<CustomFontTextView>(R.id.btnAdditionalInfo).setOnClickListener {
            onSelectedView(rootView!!.findViewById(R.id.btnAdditionalInfo), rootView!!.findViewById(R.id.btnBasicInfr))
            rootView!!.findViewById<LinearLayout>(R.id.basicInfoLl).visibility = View.GONE
            rootView!!.findViewById<LinearLayout>(R.id.additionalInfoLl).visibility = View.VISIBLE
        }

        rootView?.findViewById<AppCompatSpinner>(R.id.spinnerAgeGroup)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // The cast needs the age-group adapter to hold Strings; the ethnicity and country
                // spinners below cast to their item types instead.
                val item = parent.getItemAtPosition(pos) as String
                mAgeGroup = item
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Only the item's id is kept; the save check treats id "0" as no selection.
        rootView?.findViewById<AppCompatSpinner>(R.id.spinnerEthnicity)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                val item = parent.getItemAtPosition(pos) as EthnicityItem
                mEthnicityId = item.ethnicityId
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        rootView?.findViewById<AppCompatSpinner>(R.id.spinnerCountry)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
                // Runs for the selection made in code by initView too, so the state row's
                // visibility also follows the loaded country.
                val item = parent.getItemAtPosition(pos) as CountryItem
                mCountryId = item.countryId

                // The state field is only shown for the USA
                if (item.country == getString(R.string.usa)) {
                    // Matches the displayed country name against a string resource rather than
                    // against an id.
                    requireView().findViewById<LinearLayout>(R.id.stateLl).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<LinearLayout>(R.id.stateLl).visibility = View.GONE
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }

        // Any other id, including -1 when initView unchecks both buttons, leaves mGender as it
        // was.
        rootView?.findViewById<RadioGroup>(R.id.radioGroup)?.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbMale -> mGender = "Male"
                R.id.rbFemale -> mGender = "Female"
                else -> {
                }
            }
        }

    }

    /**
     * Both save buttons send the full map, so saving one section also sends the current values of
     * the other; `from` only decides whether the reward bonus applies.
     */
    private fun saveData(from: String) {
        Common.hideSoftKeyBoard(activity!!)
        // The user stored in preferences supplies the id and the echoed account fields; the !! on
        // userId throws when no user is stored.
        val userObject = SharedPreferenceManager.getUserObject()

        if (isCredentialValid()) {
            val item: HashMap<Any, Any> = HashMap()
            item[USER_ID] = userObject?.userId!!
            item[FIRST_NAME] = rootView?.findViewById<CustomFontEditText>(R.id.editFName)?.text.toString().trim()
            item[NICK_NAME] = rootView?.findViewById<CustomFontEditText>(R.id.editNickname)?.text.toString().trim()
            item[LAST_NAME] = rootView?.findViewById<CustomFontEditText>(R.id.editLName)?.text.toString().trim()
            item[EMAIL] = rootView?.findViewById<CustomFontTextView>(R.id.txtEmail)?.text.toString().trim()
            // Category, membership type and promotional points are sent back unchanged from the
            // stored user, not from the form.
            item[USER_CATEGORY] = userObject.userCategory
            item[MEMBER_SHIP_TYPE] = userObject.memberShipTypeId
            item[PHONE_NUMBER] = rootView?.findViewById<CustomFontEditText>(R.id.editPhoneNumber)?.text.toString().trim()
            item[COUNTRY_ISO] = mCountryIso
            item[COUNTRY_CODE] = mCountryCode
            item[PROMOTIONAL_REWARD_POINTS] = userObject.promotionalRewardPoints
            item[ADDRESS] = requireView().findViewById<CustomFontEditText>(R.id.editAddress).text.toString().trim()
            // State is sent even while its row is hidden for a non-USA country.
            item[STATE] = requireView().findViewById<CustomFontEditText>(R.id.editState).text.toString().trim()
            item[COUNTRY_ID] = mCountryId
            item[GENDER] = mGender
            item[AGE_GROUP] = mAgeGroup
            item[ETHNICITY] = mEthnicityId

            updateProfile(item, from)
        }
    }


    /**
     * Validates only the first and last names; the first empty one gets a toast and the method
     * returns false.
     */
    private fun isCredentialValid(): Boolean {
        val fName = rootView?.findViewById<CustomFontEditText>(R.id.editFName)?.text.toString().trim()
        val lName = rootView?.findViewById<CustomFontEditText>(R.id.editLName)?.text.toString().trim()

        return when {
            fName.isEmpty() -> {
                Toaster.showToast(getString(R.string.enter_first_name))
                false
            }

            lName.isEmpty() -> {
                Toaster.showToast(getString(R.string.enter_last_name))
                false
            }

            else -> true

        }
    }

    /**
     * With null data the form is left as it is, but the picker setup below is still built.
     */
    private fun initView(additionalData: AdditionalData?) {
        additionalData?.let {
            // The ISO code is applied first and the phone code last; toInt throws
            // NumberFormatException on a code that is not a number.
            if (!additionalData.countryCode.isNullOrEmpty()) {
                rootView?.findViewById<CountryCodePicker>(R.id.ccp)?.setDefaultCountryUsingNameCodeAndApply(additionalData.countryIso)
                rootView?.findViewById<CountryCodePicker>(R.id.ccp)?.setDefaultCountryUsingPhoneCodeAndApply(additionalData.countryCode.toInt())

            }
            // With no image URL the view keeps whatever image it already shows.
            if (!TextUtils.isEmpty(additionalData.userProfileImage)) {
                rootView?.findViewById<SimpleDraweeView>(R.id.ivUserProfile)?.setImageURI(additionalData.userProfileImage)
                val params = RoundingParams.fromCornersRadius(5f)
                params.roundAsCircle = true
                rootView?.findViewById<SimpleDraweeView>(R.id.ivUserProfile)?.hierarchy?.roundingParams = params
            }

            rootView?.findViewById<CustomFontEditText>(R.id.editFName)?.setText(additionalData.firstName)
            // Puts the cursor at the end of the loaded text; the same pattern follows for each
            // field.
            rootView?.findViewById<CustomFontEditText>(R.id.editFName)?.setSelection(additionalData.firstName.length)
            rootView?.findViewById<CustomFontEditText>(R.id.editLName)?.setText(additionalData.lastName)
            rootView?.findViewById<CustomFontEditText>(R.id.editLName)?.setSelection(additionalData.lastName.length)
            rootView?.findViewById<CustomFontEditText>(R.id.editNickname)?.setText(additionalData.nickName)
            rootView?.findViewById<CustomFontEditText>(R.id.editNickname)?.setSelection(additionalData.nickName.length)
            rootView?.findViewById<CustomFontEditText>(R.id.editAddress)?.setText(additionalData.address)
            rootView?.findViewById<CustomFontEditText>(R.id.editAddress)?.setSelection(additionalData.address.length)

            rootView?.findViewById<CustomFontTextView>(R.id.txtEmail)?.text = additionalData.email
            // Phone number is the only text field checked for null before use.
            if (additionalData.phoneNumber != null) {
                rootView?.findViewById<CustomFontEditText>(R.id.editPhoneNumber)?.setText(additionalData.phoneNumber)
                rootView?.findViewById<CustomFontEditText>(R.id.editPhoneNumber)?.setSelection(additionalData.phoneNumber.length)
            }
            // Membership type and reward points come from preferences rather than from the
            // response; for example, a stored value of 120 shows "120 points".
            rootView?.findViewById<CustomFontTextView>(R.id.txtMemberShipType)?.text = SharedPreferenceManager.getMembershipType()
            rootView?.findViewById<CustomFontTextView>(R.id.txtRewards)?.text = SharedPreferenceManager.getMembershipRewardPoint() + " points"

            // Example: gender "", age group "", ethnicity "0" and country "0" make
            // isAddingRewardPoints true, while any one value already set makes it false.
            mGender = additionalData.gender
            mAgeGroup = additionalData.ageGroup
            mEthnicityId = additionalData.ethnicity
            mCountryId = additionalData.countryId

            // Reward points are granted only when the additional information is filled in for the first time
            isAddingRewardPoints = mGender.isEmpty() && mAgeGroup.isEmpty() && mEthnicityId == "0" && mCountryId == "0"

            // Setting isChecked fires the radio group listener, which writes the same gender back
            // to mGender.
            if (mGender == "Male") {
                requireView().findViewById<CustomFontRadioButton>(R.id.rbMale).isChecked = true
                requireView().findViewById<CustomFontRadioButton>(R.id.rbFemale).isChecked = false
            } else if (mGender == "Female") {
                requireView().findViewById<CustomFontRadioButton>(R.id.rbMale).isChecked = false
                requireView().findViewById<CustomFontRadioButton>(R.id.rbFemale).isChecked = true
            } else {
                requireView().findViewById<CustomFontRadioButton>(R.id.rbMale).isChecked = false
                requireView().findViewById<CustomFontRadioButton>(R.id.rbFemale).isChecked = false
            }

            val ageGroupAdapter = CustomSpinnerAdapter(activity!!, R.layout.spinner_bg, R.id.txtTitle, additionalData.ageGroupList)
            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerAgeGroup)?.adapter = ageGroupAdapter

            // Linear search for the first match; with no match the index stays 0. After
            // setSelection the listener then stores the item at index 0, so an empty age group
            // becomes the first listed one.
            var index = 0
            for (i in 0 until additionalData.ageGroupList.size) {
                if (mAgeGroup == additionalData.ageGroupList[i]) {
                    index = i
                    break
                }
            }

            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerAgeGroup)?.setSelection(index)

            // Same search as above, by ethnicity id.
            val ethnicityAdapter = CustomSpinnerAdapter(activity!!, R.layout.spinner_bg, R.id.txtTitle, additionalData.ethnicityList)
            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerEthnicity)?.adapter = ethnicityAdapter

            index = 0
            for (i in 0 until additionalData.ethnicityList.size) {
                if (mEthnicityId == additionalData.ethnicityList[i].ethnicityId) {
                    index = i
                    break
                }
            }

            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerEthnicity)?.setSelection(index)

            // Same search by country id; the country listener also shows or hides the state row.
            val countriesAdapter = CustomSpinnerAdapter(activity!!, R.layout.spinner_bg, R.id.txtTitle, additionalData.countryList)
            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerCountry)?.adapter = countriesAdapter

            index = 0
            for (i in 0 until additionalData.countryList.size) {
                if (mCountryId == additionalData.countryList[i].countryId) {
                    index = i
                    break
                }
            }

            rootView?.findViewById<AppCompatSpinner>(R.id.spinnerCountry)?.setSelection(index)

        }

        // Settings for the image picker dialog. Until this line runs, setup is null and the image
        // click passes null to PickImageDialog.build.
        setup = PickSetup()
            .setTitle("Choose Image")
            .setTitleColor(Color.BLACK)
            .setBackgroundColor(Color.WHITE)
            .setProgressText("Loading")
            .setProgressTextColor(resources.getColor(R.color.colorPrimary))
            .setCancelText("Cancel")
            .setCancelTextColor(resources.getColor(R.color.colorPrimary))
            .setButtonTextColor(Color.BLACK)
            .setDimAmount(0.5f)
            .setFlip(false)
            .setMaxSize(500)
            .setPickTypes(EPickType.GALLERY, EPickType.CAMERA)
            .setCameraButtonText("Camera")
            .setGalleryButtonText("Gallery")
            .setIconGravity(Gravity.LEFT)
            .setButtonOrientation(LinearLayoutCompat.HORIZONTAL)
            .setSystemDialog(false)
    }

    /**
     * Inserts the bitmap into the device media store under the title "Title" and parses the
     * returned content string as a Uri; it returns null when the insert gives no path.
     */
    fun getImageUri(inContext: Context, inImage: Bitmap): Uri? {
        val bytes = ByteArrayOutputStream()
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
        val path = MediaStore.Images.Media.insertImage(inContext.contentResolver, inImage, "Title", null)
        return path?.let { Uri.parse(it) }
    }


    /**
     * Loads the profile and option lists. It shows a progress dialog while the request runs and
     * hides it on every outcome, including the offline branch.
     */
    private fun getAdditionalData() {
        if (Common.isDeviceOnline(activity!!)) {
            activity?.let { Common.showProgressDialog(it) }

            DataManager.getInstance(activity)!!
                    .getAdditionalData(object : ResultListenerNG<AdditionalDataResponse> {
                        override fun onSuccess(response: AdditionalDataResponse?) {
                            // The dialog is hidden before the isAdded check, so leaving the screen
                            // does not leave it showing.
                            Common.hideProgressDialog()
                            // A screen left before the answer has no view to fill.
                            if (!isAdded) return
                            // Only status 200 fills the form; the !! throws if such a response
                            // carries no additionalData.
                            if (response != null && response.statusCode == 200) {
                                initView(response.additionalData!!)
                            } else {
                                Toaster.showToast("Unable to get data")
                            }
                        }

                        override fun onError(error: VolleyError) {
                            Common.hideProgressDialog()

                            val statusMessage = Common.getStatusMessage(error)
                            // The error is turned into a status message and shown only while an
                            // activity is still attached.
                            activity?.let { it1 -> Common.showErrorStatus(it1, statusMessage) }
                        }
                    })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    /**
     * Sends the request map and the picked image, then updates local preferences from the reply.
     */
    private fun updateProfile(item: HashMap<Any, Any>, from: String) {
        if (Common.isDeviceOnline(activity!!)) {
            activity?.let { Common.showProgressDialog(it) }

            DataManager.getInstance(activity)!!
                    .updateProfile(item, imageFile, object : ResultListenerNG<LoginResponse> {
                        override fun onSuccess(response: LoginResponse?) {
                            Common.hideProgressDialog()
                            if (response != null && response.statusCode == 200) {
                                // The resource string is read through the application, which does
                                // not depend on the fragment still being attached. Example: 1000
                                // stored points and 300 redeem become 1500 and 550.
                                if (from == MyApplication.instance.getString(R.string.additional_information) && isAddingRewardPoints) {
                                    val rewardPoints = SharedPreferenceManager.getRewardPoints()
                                    val redeemAmount = SharedPreferenceManager.getRedeemAmount()
                                    SharedPreferenceManager.setRewardPoints(rewardPoints + 500)
                                    SharedPreferenceManager.setRedeemAmount(redeemAmount + 250)
                                    isAddingRewardPoints = false
                                }

                                // Replaces the stored user, so the next saveData echoes the
                                // server's updated account fields.
                                SharedPreferenceManager.setUserObject(response.user)

                                Toaster.showToast(response.message)
                            } else {
                                Toaster.showToast("Unable to update")
                            }
                        }

                        override fun onError(error: VolleyError) {
                            Common.hideProgressDialog()

                            val statusMessage = Common.getStatusMessage(error)
                            activity?.let { it1 -> Common.showErrorStatus(it1, statusMessage) }
                        }
                    })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    /**
     * Builds the dialog from its own layout; its buttons are wired after show() and act on that
     * dialog.
     */
    private fun showChangePasswordDialog() {
        val view = LayoutInflater.from(activity).inflate(R.layout.popup_change_password, null)
        val dialog = AlertDialog.Builder(activity!!)

        val edtNewPassword = view.findViewById<CustomFontEditText>(R.id.edtNewPassword)
        val edtConfPassword = view.findViewById<CustomFontEditText>(R.id.edtConfPassword)
        val btnCancel = view.findViewById<AppCompatButton>(R.id.btnCancel)
        val btnUpdate = view.findViewById<AppCompatButton>(R.id.btnUpdate)

        dialog.setView(view)

        val alertDialog = dialog.create()
        // A tap outside closes the dialog and drops what was typed.
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.window!!.setBackgroundDrawableResource(android.R.color.white)
        alertDialog.show()

        btnCancel.setOnClickListener { alertDialog.dismiss() }

        btnUpdate.setOnClickListener {
            val newPassword = edtNewPassword.text.toString().trim()
            val confPassword = edtConfPassword.text.toString().trim()
            // Both values are trimmed, so input of spaces only counts as empty; the mismatch check
            // runs only after both fields are filled.
            when {
                newPassword.isEmpty() -> Toaster.showToast(getString(R.string.please_enter_new_password))
                confPassword.isEmpty() -> Toaster.showToast(getString(R.string.please_enter_confirm_password))
                edtConfPassword.text.toString().trim() != edtNewPassword.text.toString().trim() -> Toaster.showToast(getString(R.string.please_valid_password))
                else -> {
                    // The dialog closes before the request is sent, so a failed request means
                    // typing the password again.
                    alertDialog.dismiss()
                    Common.hideSoftKeyBoard(activity!!)
                    changePassword(edtNewPassword.text.toString().trim())
                }
            }
        }
    }

    /**
     * Sends only the new password, with no current-password check in this code.
     */
    private fun changePassword(password: String) {
        if (Common.isDeviceOnline(activity!!)) {
            activity?.let { Common.showProgressDialog(it) }

            DataManager.getInstance(activity)!!
                    .changePassword(password, object : ResultListenerNG<StatusMessage> {
                        override fun onSuccess(response: StatusMessage?) {
                            Common.hideProgressDialog()
                            if (response != null && response.statusCode == 200) {
                                Toaster.showToast(response.message)
                            } else {
                                Toaster.showToast("Unable to change password")
                            }
                        }

                        override fun onError(error: VolleyError) {
                            Common.hideProgressDialog()

                            val statusMessage = Common.getStatusMessage(error)
                            activity?.let { it1 -> Common.showErrorStatus(it1, statusMessage) }
                        }
                    })
        } else {
            Common.hideProgressDialog()
            Toaster.showNetworkErrorToast()
        }
    }

    /**
     * Highlights the tapped tab with the accent background and white text, and resets the other
     * tab to a transparent background with accent text.
     */
    private fun onSelectedView(selected: CustomFontTextView, unSelected: CustomFontTextView) {
        selected.setBackgroundColor(ContextCompat.getColor(context!!, R.color.colorAccent))
        selected.setTextColor(ContextCompat.getColor(context!!, R.color.white))
        unSelected.setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
        unSelected.setTextColor(ContextCompat.getColor(context!!, R.color.colorAccent))
    }
}
