/*
 * Collects an ID number and pictures of a license, then sends both to the server in one multipart
 * upload. The number field's watcher, the grid adapter's size listener and the picker result in
 * onActivityResult each switch the commit button between its enabled and disabled look, and
 * enabling also needs a non-empty inputNumber. Pictures come from PictureSelector, which the
 * grid's add cell opens, and are kept in selectedMedia. The adapter is handed that list again
 * whenever it is replaced. A successful reply updates values stored on App and finishes with
 * RESULT_OK, while a refused permission closes the screen.
 */
package com.brivirix.driver.views.main.center

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.RegexUtils
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.UploadApi
import com.brivirix.driver.base.adapter.PictureSelectAdapter
import com.brivirix.driver.base.common.AppConstants
import com.brivirix.driver.base.common.FileUtils
import com.brivirix.driver.base.common.FullyGridLayoutManager
import com.brivirix.driver.base.common.PermissionManager
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.UploadLicenseBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.PictureFileUtils

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

import java.io.File

/**
 * Every view is looked up by id in initView, so nothing here works until onCreate has set the
 * layout.
 */
class UploadLicenseActivity : AppCompatActivity() {

    private var toolbar: Toolbar? = null
    private var titleTextView: TextView? = null
    private var typeTextView: TextView? = null
    private var numberEditText: EditText? = null
    private var hintTextView: TextView? = null
    private var adapter: PictureSelectAdapter? = null
    private var layoutManager: FullyGridLayoutManager? = null
    private var photoRecycler: RecyclerView? = null
    private var commitButton: Button? = null
    /**
     * Created at the start of initView from ServiceFactory and null before it.
     */
    private var uploadApi: UploadApi? = null

    /**
     * Mirrors the number field through the text watcher and becomes "" when the field is empty;
     * enableCommitButton reads it.
     */
    private var inputNumber: String? = ""
    /**
     * The list is replaced as a whole in onActivityResult, so the adapter must be given the new
     * list by setMediaList, as onActivityResult does.
     */
    private var selectedMedia: MutableList<LocalMedia> = mutableListOf()
    /**
     * Serves as both the maximum and the minimum count in the picker, and the size listener
     * enables the button only at exactly this count.
     */
    private val maxSelectNum = 2

    private fun initView() {
        uploadApi = ServiceFactory.getInstance(this@UploadLicenseActivity).create(UploadApi::class.java)
        toolbar = findViewById(R.id.toolbar)
        titleTextView = findViewById(R.id.tv_title_toolbar)
        // Only the value "driving_license" changes the texts; null or any other value leaves the
        // layout's own texts.
        val type = intent.getStringExtra("type")
        typeTextView = findViewById(R.id.tv_type_upload_license)
        numberEditText = findViewById(R.id.et_number_upload_license)
        hintTextView = findViewById(R.id.tv_hint_upload_license)
        numberEditText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    inputNumber = ""
                } else {
                    inputNumber = s?.toString()
                    // Example: the user types into the field while one picture is already chosen,
                    // so the button is enabled. Typing with no picture, or clearing the field,
                    // falls through to disableCommitButton below.
                    if (selectedMedia.size != 0) {
                        enableCommitButton()
                        return
                    }
                }
                disableCommitButton()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        numberEditText?.setText(App.idNumber)

        when (type) {
            "driving_license" -> {
                typeTextView?.text = getString(R.string.driving_license_no)
                hintTextView?.text = getString(R.string.upload_picture_driving_license_two_sides)
                titleTextView?.text = getString(R.string.upload_driving_license)
            }
        }

        // Three pictures per row.
        layoutManager = FullyGridLayoutManager(this@UploadLicenseActivity, 3, GridLayoutManager.VERTICAL, false)
        photoRecycler = findViewById(R.id.recycler_photos_upload_license)
        photoRecycler?.layoutManager = layoutManager
        // addPictureListener is a property set up when the activity object is built, so it already
        // exists here even though it is declared further down.
        adapter = PictureSelectAdapter(this@UploadLicenseActivity, addPictureListener)
        adapter?.setMediaList(selectedMedia)
        adapter?.setMaxSelectNum(maxSelectNum)
        photoRecycler?.adapter = adapter
        adapter?.setOnItemClickListener(object : PictureSelectAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, iv_img: View?) {
                // position indexes selectedMedia. A media type that maps to none of the three
                // constants opens nothing.
                if (selectedMedia.size > 0) {
                    val media = selectedMedia[position]
                    when (PictureMimeType.pictureToVideo(media.pictureType)) {
                        PictureConfig.TYPE_IMAGE ->
                            PictureSelector.create(this@UploadLicenseActivity)
                                    .externalPicturePreview(position, selectedMedia)
                        PictureConfig.TYPE_VIDEO ->
                            PictureSelector.create(this@UploadLicenseActivity).externalPictureVideo(media.path)
                        PictureConfig.TYPE_AUDIO ->
                            PictureSelector.create(this@UploadLicenseActivity).externalPictureAudio(media.path)
                    }
                }
            }
        })
        adapter?.setSizeListener(object : PictureSelectAdapter.OnSizeChangeListener {
            override fun onSizeChanged(size: Int) {
                // Example: with a number entered, two pictures enable the button and one picture
                // disables it. enableCommitButton still refuses when inputNumber is empty.
                if (maxSelectNum == size) {
                    enableCommitButton()
                } else {
                    disableCommitButton()
                }
            }
        })
        commitButton = findViewById(R.id.btn_commit_upload_license)
        commitButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The trimmed field text must pass RegexUtils' 15- or 18-character ID card check;
                // otherwise only the rule toast at the else branch is shown.
                if (RegexUtils.isIDCard15(numberEditText?.text?.toString()?.trim()) || RegexUtils.isIDCard18(numberEditText?.text?.toString()?.trim())) {
                    // Without a picture there is no file to send: the screen's hint is told instead.
                    if (selectedMedia.isEmpty()) {
                        ToastUtils.showToast(this@UploadLicenseActivity, this@UploadLicenseActivity, R.string.upload_picture_driving_license_two_sides, Toast.LENGTH_SHORT)
                        return
                    }
                    val parts = mutableListOf<MultipartBody.Part>()
                    if (selectedMedia.isEmpty()) {
                        val file = File("")
                        val bytes = FileUtils.readFileBytes(file.absolutePath)
                        val body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes)
                        val part = MultipartBody.Part.createFormData("file", file.name, body)
                        parts.add(part)
                    } else {
                        // Each picture is read fully into memory and becomes its own part under
                        // the form name "file", carrying the file's own name.
                        for (media in selectedMedia) {
                            val file = File(media.path)
                            val bytes = FileUtils.readFileBytes(file.absolutePath)
                            val body = RequestBody.create(MediaType.parse("multipart/form-data"), bytes)
                            val part = MultipartBody.Part.createFormData("file", file.name, body)
                            parts.add(part)
                        }
                    }
                    // A null userId or inputNumber is sent as "". The request runs on the io
                    // scheduler and its callbacks arrive on the main thread.
                    uploadApi?.uploadIdNoImg(App.userId
                            ?: "", inputNumber ?: "", parts)
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribeOn(AndroidSchedulers.mainThread())
                            ?.observeOn(AndroidSchedulers.mainThread())
                            ?.subscribe(object : Subscriber<UploadLicenseBean>() {
                                override fun onCompleted() {
                                }

                                override fun onNext(t: UploadLicenseBean?) {
                                    // A null reply or any code other than 100 is ignored: no toast
                                    // appears and the screen stays open.
                                    if (t != null && t.code == 100) {
                                        ToastUtils.showToast(this@UploadLicenseActivity, this@UploadLicenseActivity, R.string.upload_picture_successfully, Toast.LENGTH_SHORT)
                                        // On success the stored id number is replaced with the
                                        // server's value, the user type becomes 2, and RESULT_OK
                                        // tells the caller the upload finished.
                                        App.userType = 2
                                        App.idNumber = t.content.idno
                                        setResult(Activity.RESULT_OK)
                                        finish()
                                    }
                                }

                                // On failure only a toast appears and the selection is kept, so
                                // the user can press commit again.
                                override fun onError(throwable: Throwable?) {
                                    ToastUtils.showToast(this@UploadLicenseActivity, this@UploadLicenseActivity, R.string.network_bad, Toast.LENGTH_SHORT)
                                }
                            })
                } else {
                    ToastUtils.showToast(this@UploadLicenseActivity, this@UploadLicenseActivity, R.string.id_no_not_match_rule, Toast.LENGTH_SHORT)
                }
            }
        })
        // Runs after every listener is wired, so the button starts disabled whatever the earlier
        // watcher call found.
        disableCommitButton()
        initActionBar()
        // Storage and camera access are requested here, and onRequestPermissionsResult decides
        // whether the screen stays.
        PermissionManager.requestPermissions(this@UploadLicenseActivity, listOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA))
    }

    /**
     * With an empty inputNumber this leaves the button as it is rather than disabling it.
     */
    private fun enableCommitButton() {
        if (!TextUtils.isEmpty(inputNumber)) {
            commitButton?.setBackgroundResource(R.drawable.shape_btn_general)
            commitButton?.isClickable = true
        }
    }

    /**
     * Besides the disabled background, clicks stop reaching the commit listener.
     */
    private fun disableCommitButton() {
        commitButton?.setBackgroundResource(R.drawable.shape_btn_general_disable)
        commitButton?.isClickable = false
    }

    /**
     * The toolbar's own title is hidden and titleTextView carries it. The up arrow is handled in
     * onOptionsItemSelected.
     */
    private fun initActionBar() {
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Only a RESULT_OK from the picker request is handled, so a cancelled pick keeps the previous
     * selection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                PictureConfig.CHOOSE_REQUEST -> {
                    // The picker's full result replaces the old list, including any pictures that
                    // were passed back in as preselected.
                    selectedMedia = PictureSelector.obtainMultipleResult(data)
                    for (item in selectedMedia) {
                        // Each picked file is checked against 5 * 1024 * 1024 = 5,242,880 bytes;
                        // one file at or over that limit drops the whole selection, and the grid
                        // below is given the emptied list.
                        if (File(item.path).length() >= 5 * 1024 * 1024) {
                            ToastUtils.showToast(this, this, R.string.each_picture_size_must_less_than_five_mb, Toast.LENGTH_SHORT)
                            selectedMedia.clear()
                            break
                        }
                    }
                    adapter?.setMediaList(selectedMedia)
                    adapter?.notifyDataSetChanged()
                    // Example: two pictures under 5 MB with a number entered enable the button;
                    // after an oversized file has emptied the list, the button is disabled.
                    if (selectedMedia.size != 0
                            && !TextUtils.isEmpty(inputNumber)) {
                        enableCommitButton()
                    } else {
                        disableCommitButton()
                    }
                }
            }
        }
    }

    /**
     * Opens the gallery with the current selectedMedia preselected and requires exactly
     * maxSelectNum images. Compressed copies are written under cacheDir, and the result comes back
     * to onActivityResult under PictureConfig.CHOOSE_REQUEST.
     */
    private val addPictureListener = object : PictureSelectAdapter.OnAddClickListener {
        override fun onAddClick() {
            PictureSelector.create(this@UploadLicenseActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.ImageSelectorStyle)
                    .maxSelectNum(maxSelectNum)     // 最大图片选择数量 int
                    .minSelectNum(maxSelectNum)     // 最小选择数量 int
                    .imageSpanCount(5)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(false)// 是否可预览图片 true or false
                    .isCamera(true)// 是否显示拍照按钮 ture or false
                    .imageFormat(PictureMimeType.PNG)// 拍照保存图片格式后缀
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .sizeMultiplier(0.5f)
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(true)// 是否压缩 true or false
                    .compressSavePath(cacheDir.absolutePath)//压缩图片保存地址
                    .selectionMedia(selectedMedia)// 是否传入已选图片 List<LocalMedia> list
                    .previewEggs(true)// 预览图片时 是否增强左右滑动图片体验
                    .cropCompressQuality(70)// 裁剪压缩质量 int
                    .minimumCompressSize(50)// 小于50kb的图片不压缩
                    .synOrAsy(true)//同步true或异步false 压缩
                    .rotateEnabled(true) // 裁剪是否可旋转图片
                    .scaleEnabled(true)// 裁剪是否可放大缩小图片
                    .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
        }
    }

    /**
     * The layout has to be set before initView so its findViewById calls find the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upload_license)
        initView()
    }

    /**
     * Clears the picker library's cache files when the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        PictureFileUtils.deleteCacheDirFile(this)
    }

    /**
     * The home arrow finishes the screen, and the item is still passed on to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home ->
                finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // The screen closes unless the result carries the app's permission request code and every
        // permission asked for was granted.
        if (requestCode != AppConstants.PrefKeys.getPermissionRequestCode() || grantResults.isEmpty()
                || grantResults.any { it != PackageManager.PERMISSION_GRANTED }) {
            // The message is shown with the long duration just before the screen closes.
            ToastUtils.showToast(this, this, "未授予权限，无法使用上传功能", Toast.LENGTH_LONG)
            finish()
        }
    }
}
