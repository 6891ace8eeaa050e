/*
 * Shows and edits the signed-in driver's profile. initViews binds the views, loads the avatar from
 * a path passed in the intent, fetches the stored profile through DriverInfoApi and wires each row
 * to a dialog that changes only the text on screen. Nothing is saved while editing: the toolbar's
 * Done button reads every text view back and sends them in a single update call, closing with
 * RESULT_OK on success. The avatar is handled separately, since the gallery result in
 * onActivityResult is size-checked, shown and uploaded at once through UploadApi, whether or not
 * Done is pressed. The driving-license row opens UploadLicenseActivity, and its status label
 * changes only when that activity returns OK.
 */
package com.brivirix.driver.views.main.center

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.text.InputType
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import com.brivirix.driver.App
import com.bumptech.glide.Glide
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverInfoApi
import com.brivirix.driver.api.UploadApi
import com.brivirix.driver.base.adapter.PictureSelectAdapter
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.FileUtils
import com.brivirix.driver.base.common.PermissionUtils
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import com.brivirix.driver.bean.UserDetailInformationBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils
import de.hdodenhof.circleimageview.CircleImageView
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.io.File
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ProfileActivity : AppCompatActivity() {

    /**
     * Retrofit-style services created from the shared ServiceFactory in initViews; they stay null
     * until then, so every call on them goes through a safe call.
     */
    private var avatarService: UploadApi? = null
    private var profileService: DriverInfoApi? = null

    /**
     * Relative avatar path from the launching intent; it is appended to the base URL before
     * loading.
     */
    private var imagePath: String? = null

    private var avatarChanged: Boolean = false

    private var toolbar: Toolbar? = null
    private var toolbarTitleView: TextView? = null
    private var toolbarDoneView: TextView? = null

    private var avatarContainer: LinearLayout? = null
    private var avatarView: CircleImageView? = null
    private var nicknameContainer: LinearLayout? = null
    private var nicknameView: TextView? = null
    private var nameContainer: LinearLayout? = null
    private var nameView: TextView? = null
    private var genderContainer: LinearLayout? = null
    private var genderView: TextView? = null
    private var ageContainer: LinearLayout? = null
    private var ageView: TextView? = null
    private var companyContainer: LinearLayout? = null
    private var companyView: TextView? = null
    private var plateContainer: LinearLayout? = null
    private var plateView: TextView? = null
    private var lineContainer: LinearLayout? = null
    private var lineView: TextView? = null
    private var linkmanContainer: LinearLayout? = null
    private var linkmanView: TextView? = null

    private var drivingLicenseContainer: LinearLayout? = null
    private var drivingLicenseStatusView: TextView? = null

    /**
     * Media returned by the picture selector, fed back through selectionMedia so the gallery opens
     * with the last choice already marked; it is replaced on each result and cleared when a file
     * is too large.
     */
    private var selectedMedia: MutableList<LocalMedia> = mutableListOf()
    /**
     * Used as both the minimum and the maximum count, so the gallery always returns exactly one
     * image.
     */
    private val maxSelectNum = 1
    /**
     * Opens the gallery for a single image, with the camera enabled and compressed output written
     * under cacheDir; the choice comes back through onActivityResult with
     * PictureConfig.CHOOSE_REQUEST.
     */
    private val pictureCallback = object : PictureSelectAdapter.OnAddClickListener {
        override fun onAddClick() {
            PictureSelector.create(this@ProfileActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.ImageSelectorStyle)
                    .maxSelectNum(maxSelectNum).minSelectNum(maxSelectNum)
                    .imageSpanCount(5).selectionMode(PictureConfig.MULTIPLE).previewImage(false)
                    .isCamera(true).imageFormat(".png").isZoomAnim(true)
                    .sizeMultiplier(0.5f).enableCrop(false).compress(true).compressSavePath(cacheDir.absolutePath)
                    .selectionMedia(selectedMedia).previewEggs(true)
                    .cropCompressQuality(70).minimumCompressSize(50).synOrAsy(true)
                    .rotateEnabled(true).scaleEnabled(true).forResult(PictureConfig.CHOOSE_REQUEST)
        }
    }

    /**
     * Must run after setContentView, because it looks up every row by id, and it ends by starting
     * the profile fetch and setting up the toolbar.
     */
    private fun initViews() {
        imagePath = intent.getStringExtra("imagePath")

        avatarService = ServiceFactory.getInstance(this).create(UploadApi::class.java)

        profileService = ServiceFactory.getInstance(this).create(DriverInfoApi::class.java)

        toolbar = findViewById(R.id.toolbar)
        toolbarTitleView = findViewById(R.id.tv_title_toolbar)
        toolbarDoneView = findViewById(R.id.tv_right_toolbar)

        avatarContainer = findViewById(R.id.container_avatar_profile)
        avatarView = findViewById(R.id.iv_avatar_profile)
        nicknameContainer = findViewById(R.id.container_nickname_profile)
        nicknameView = findViewById(R.id.tv_nickname_profile)
        nameContainer = findViewById(R.id.container_name_profile)
        nameView = findViewById(R.id.tv_name_profile)
        genderContainer = findViewById(R.id.container_gender_profile)
        genderView = findViewById(R.id.tv_gender_profile)
        ageContainer = findViewById(R.id.container_age_profile)
        ageView = findViewById(R.id.tv_age_profile)
        companyContainer = findViewById(R.id.container_company_profile)
        companyView = findViewById(R.id.tv_company_profile)
        plateContainer = findViewById(R.id.container_plate_profile)
        plateView = findViewById(R.id.tv_plate_profile)
        lineContainer = findViewById(R.id.container_line_profile)
        lineView = findViewById(R.id.tv_line_profile)
        linkmanContainer = findViewById(R.id.container_linkman_profile)
        linkmanView = findViewById(R.id.tv_linkman_profile)

        drivingLicenseContainer = findViewById(R.id.container_driving_license_profile)
        drivingLicenseStatusView = findViewById(R.id.tv_status_driving_license_profile)

        // A null or empty path skips the load, so the avatar keeps whatever the layout shows.
        if (!TextUtils.isEmpty(imagePath)) {
            Glide.with(this).load(AppConstants.PrefKeys.getBaseUrl() + imagePath)
                    .placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default)
                    .into(avatarView!!)
        }

        // The gallery opens straight away only when requestPermissions returns true; otherwise it
        // is left to onRequestPermissionsResult to open it once storage and camera are granted.
        avatarContainer?.setOnClickListener {
            val permissions = listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
            if (PermissionUtils.requestPermissions(this@ProfileActivity, permissions)) {
                pictureCallback.onAddClick()
            }
        }

        // The request code set here is the one onActivityResult matches to mark the license as
        // uploaded.
        drivingLicenseContainer?.setOnClickListener {
            val intent = Intent(this, UploadLicenseActivity::class.java)
            intent.putExtra("type", "driving_license")
            startActivityForResult(intent, AppConstants.PrefKeys.getDrivingLicenseRequestCode())
        }

        // Each text dialog is prefilled with the row's current trimmed text; the input callback
        // does nothing, because the value is read from inputEditText only when confirm is pressed,
        // and cancel leaves the row as it was.
        nicknameContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.nickname)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_nickname), nicknameView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        nicknameView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // Same dialog pattern as the nickname row, applied to the name row.
        nameContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.name)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_name), nameView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        nameView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // The chosen item's text from R.array.gender is written as is, so the update call sends
        // that label rather than a code.
        genderContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.gender)
                    .content("")
                    .items(R.array.gender)
                    .itemsCallback { _, _, _, text ->
                        genderView?.text = text
                    }.show()
        }
        // The age is taken as free text; no number check is done before it is shown or sent.
        ageContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.age)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_age), ageView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        ageView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // Same dialog pattern, with the company label reused as the input hint.
        companyContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.company)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.company), companyView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        companyView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // Unlike the other rows, the plate is checked against the pattern from
        // AppConstants.PrefKeys.getPlateRegex() before the row changes.
        plateContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.plate)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_plate), plateView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->

                        val value = materialDialog.inputEditText?.text?.toString()?.trim()
                        val valid = value?.let {
                            it.matches(Regex(AppConstants.PrefKeys.getPlateRegex()))
                        }

                        // On a mismatch a toast is shown and the handler returns before setText,
                        // so the plate row keeps its previous value.
                        if (valid!!.not()) {
                            ToastUtils.showToast(this, this, R.string.plate_not_match_rule, Toast.LENGTH_SHORT)
                            return@onPositive
                        }

                        plateView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // Same dialog pattern for the common route row.
        lineContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.common_route)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_common_route), lineView?.text?.toString()?.trim() ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        lineView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }
        // Same dialog pattern for the emergency contact row; its text is sent as the last update
        // field.
        linkmanContainer?.setOnClickListener {
            MaterialDialog.Builder(this)
                    .title(R.string.emergency_contact)
                    .content("")
                    .inputType(InputType.TYPE_CLASS_TEXT)
                    .input(getString(R.string.enter_emergency_contact), linkmanView?.text?.toString()?.trim()
                            ?: "") { _, _ ->
                    }.positiveText(R.string.confirm)
                    .negativeText(R.string.cancel)
                    .onPositive { materialDialog, _ ->
                        linkmanView?.setText(materialDialog.inputEditText?.text?.toString()?.trim())
                        materialDialog.dismiss()
                    }
                    .onNegative { materialDialog, _ ->
                        materialDialog.dismiss()
                    }
                    .show()
        }

        // The fetch is asynchronous, so the rows first show the layout's text and are filled in
        // when the reply arrives.
        loadUserInfo()

        setupToolbar()
    }

    /**
     * Fetches the profile for App.userId, or for an empty id when that is null, with results
     * handled on the main thread so the views can be updated directly.
     */
    private fun loadUserInfo() {
        profileService?.getDriverInfoByLoginName(App.userId ?: "")
                ?.subscribeOn(Schedulers.io())
                ?.subscribeOn(AndroidSchedulers.mainThread())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(object : Subscriber<UserDetailInformationBean>() {
                    override fun onCompleted() {
                    }

                    // A failed request closes the screen instead of leaving fields that would be
                    // sent back blank on Done.
                    override fun onError(e: Throwable?) {
                        ToastUtils.showToast(this@ProfileActivity, this@ProfileActivity, getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        finish()
                    }

                    override fun onNext(t: UserDetailInformationBean?) {
                        t?.let {
                            // Code 100 is the success code checked by every call in this screen;
                            // any other code leaves the fields as laid out, while a network error
                            // closes the screen so that its blank fields are not saved.
                            if (it.code == 100) {

                                // Reads only the first entry of content, so a successful reply
                                // must carry at least one. An empty server value leaves the row's
                                // current text in place rather than blanking it.
                                if (!TextUtils.isEmpty(it.content.first().nickName)) {
                                    nicknameView?.text = it.content.first().nickName
                                }
                                if (!TextUtils.isEmpty(it.content.first().driverName)) {
                                    nameView?.text = it.content.first().driverName
                                }
                                if (!TextUtils.isEmpty(it.content.first().gender)) {
                                    genderView?.text = it.content.first().gender
                                }
                                if (!TextUtils.isEmpty(it.content.first().age)) {
                                    ageView?.text = it.content.first().age
                                }
                                if (!TextUtils.isEmpty(it.content.first().companyName)) {
                                    companyView?.text = it.content.first().companyName
                                }
                                if (!TextUtils.isEmpty(it.content.first().carNo)) {
                                    plateView?.text = it.content.first().carNo
                                }
                                if (!TextUtils.isEmpty(it.content.first().line)) {
                                    lineView?.text = it.content.first().line
                                }
                                if (!TextUtils.isEmpty(it.content.first().urgentTel)) {
                                    linkmanView?.text = it.content.first().urgentTel
                                }

                                // The license status comes from App.userType rather than
                                // from the profile reply; only the value 2 shows it as uploaded.
                                if (App.userType != 2) {
                                    drivingLicenseStatusView?.text = getString(R.string.ensure_security_improve_driving_license)
                                    drivingLicenseStatusView?.setTextColor(resources.getColor(android.R.color.holo_red_light))
                                } else {
                                    drivingLicenseStatusView?.text = getString(R.string.uploaded)
                                    drivingLicenseStatusView?.setTextColor(resources.getColor(R.color.textGray))
                                }
                            }
                        }
                    }

                })
    }

    /**
     * The default action-bar title is hidden so the custom title view in the toolbar layout is the
     * only one shown.
     */
    private fun setupToolbar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        toolbarTitleView?.text = getString(R.string.edit_profile)

        toolbarDoneView?.text = getString(R.string.done)
        toolbarDoneView?.visibility = View.VISIBLE
        // Sends all nine values as shown on screen, in the order the update call expects. A null
        // view is sent as an empty string, and a row never filled in is sent with whatever text
        // the layout gave it.
        toolbarDoneView?.setOnClickListener {

            profileService?.updateDriverInfo(
                    App.userId ?: "",
                    nameView?.text?.toString() ?: "",
                    ageView?.text?.toString() ?: "",
                    nicknameView?.text?.toString() ?: "",
                    genderView?.text?.toString() ?: "",
                    companyView?.text?.toString() ?: "",
                    plateView?.text?.toString() ?: "",
                    lineView?.text?.toString() ?: "",
                    linkmanView?.text?.toString() ?: ""
            )?.subscribeOn(Schedulers.io())
                    ?.subscribeOn(AndroidSchedulers.mainThread())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(object : Subscriber<BaseBean>() {
                        override fun onCompleted() {
                        }

                        // A network failure only shows a toast, and the screen stays open so the
                        // edits can be sent again.
                        override fun onError(e: Throwable?) {
                            ToastUtils.showToast(this@ProfileActivity, this@ProfileActivity, this@ProfileActivity.getString(R.string.network_bad), Toast.LENGTH_SHORT)
                        }

                        override fun onNext(t: BaseBean?) {
                            // A null reply or a code other than 100 shows the server's message, or
                            // the network message when there is none, and the screen stays open.
                            if (t == null || t.code != 100) {
                                ToastUtils.showToast(this@ProfileActivity, this@ProfileActivity, t?.message
                                        ?: this@ProfileActivity.getString(R.string.network_bad), Toast.LENGTH_SHORT)
                                return
                            }

                            // RESULT_OK is set before finish so the caller receives it with the
                            // closing result.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                    })
        }
    }

    /**
     * Only RESULT_OK results are handled; a cancelled gallery or license screen changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            AppCompatActivity.RESULT_OK -> {
                if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                    // 图片选择结果回调
                    selectedMedia = PictureSelector.obtainMultipleResult(data)
                    // The size check uses the original path, while the upload further down sends
                    // the compressed file. A limit of 5 * 1024 * 1024 = 5,242,880 bytes rejects a
                    // file of exactly that size.
                    for (media in selectedMedia) {
                        if (File(media.path).length() >= 5 * 1024 * 1024) {
                            ToastUtils.showToast(this, this, R.string.each_picture_size_must_less_than_five_mb, Toast.LENGTH_SHORT)
                            selectedMedia.clear()
                            return
                        }

                        // With one image per selection the loop body runs once, so index 0 is the
                        // image just checked.
                        Glide.with(this).load(selectedMedia[0].path).into(avatarView!!)

                        avatarChanged = true
                        //upload avatar file
                        val avatarFile = File(selectedMedia[0].compressPath)
                        val bytes = FileUtils.readFileBytes(avatarFile.absolutePath)

                        // The whole compressed file is read into memory and sent as the part named
                        // "file", keeping its file name.
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes)

                        val part = MultipartBody.Part.createFormData("file", avatarFile.name, body)
                        // The upload is tied to App.userId and starts as soon as the image is
                        // chosen, separate from the Done update.
                        avatarService?.uploadHeadImg(App.userId ?: "", part)
                                ?.subscribeOn(Schedulers.io())
                                ?.subscribeOn(AndroidSchedulers.mainThread())
                                ?.observeOn(AndroidSchedulers.mainThread())
                                ?.subscribe(object : Subscriber<BaseBean>() {
                                    override fun onCompleted() {
                                    }

                                    override fun onError(e: Throwable?) {
                                        ToastUtils.showToast(this@ProfileActivity, this@ProfileActivity, R.string.upload_picture_failed, Toast.LENGTH_SHORT)
                                    }

                                    override fun onNext(t: BaseBean?) {
                                        // A null reply or a non-100 code returns without a toast;
                                        // only a transport error shows the failure message.
                                        if (t == null || t.code != 100) {
                                            return
                                        }
                                        ToastUtils.showToast(this@ProfileActivity, this@ProfileActivity, R.string.upload_picture_successfully, Toast.LENGTH_SHORT)
                                    }
                                })
                    }
                } else if (requestCode == AppConstants.PrefKeys.getDrivingLicenseRequestCode()) {
                    // This repeats the outer check on resultCode, so the status label is set
                    // whenever the license screen returns OK.
                    when (resultCode) {
                        RESULT_OK -> {
                            drivingLicenseStatusView?.text = getString(R.string.uploaded)
                            drivingLicenseStatusView?.setTextColor(resources.getColor(R.color.textGray))
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * The home arrow closes with RESULT_OK even when Done was never pressed, then still passes the
     * item to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back works the same way as the home arrow: it does not call super, and the caller receives
     * RESULT_OK whether or not the profile was saved.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)

        initViews()
    }

    /**
     * Removes the picture library's cached files when the screen is destroyed; this runs after the
     * avatar has already been read and uploaded.
     */
    override fun onDestroy() {
        super.onDestroy()
        PictureFileUtils.deleteCacheDirFile(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // The gallery reopens for the permission request code only when every permission asked
        // for was granted.
        if (requestCode != AppConstants.PrefKeys.getPermissionRequestCode()
                || grantResults.isEmpty() || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            return
        }

        pictureCallback.onAddClick()
    }
}
