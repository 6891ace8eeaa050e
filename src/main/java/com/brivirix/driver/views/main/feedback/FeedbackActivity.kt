/*
 * Sends one suggestion, with optional photos, to DriverSuggestionApi. initViews creates the API,
 * the toolbar and a three-column photo grid whose add tap opens the image picker; onActivityResult
 * stores the picks in selectedMedia and hands the new list to the adapter. commit checks the text,
 * then chooses the plain or the multipart call by whether selectedMedia is empty. The screen
 * closes only after a code 100 reply.
 */
package com.brivirix.driver.views.main.feedback

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.brivirix.driver.App
import com.brivirix.driver.R
import com.brivirix.driver.api.DriverSuggestionApi
import com.brivirix.driver.base.adapter.PictureSelectAdapter
import com.brivirix.driver.base.common.FileUtils
import com.brivirix.driver.base.common.FullyGridLayoutManager
import com.brivirix.driver.base.common.ServiceFactory
import com.brivirix.driver.base.common.ToastUtils
import com.brivirix.driver.bean.BaseBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import rx.Observer
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Feedback to the service, from MainActivity's drawer: the suggestion, a contact number and up to
 * three photos; sent with DriverSuggestionApi.uploadSuggestion, or uploadSuggestionWithImages when
 * photos are picked. Closes once the back end has taken it.
 */
class FeedbackActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var etContent: EditText
    private lateinit var etHotLine: EditText
    private lateinit var photoRecycler: RecyclerView
    private lateinit var btnCommit: Button
    private var adapter: PictureSelectAdapter? = null
    private var suggestionApi: DriverSuggestionApi? = null

    /**
     * Reassigned after each pick; the add-tap listener reads this property when tapped, so the
     * picker reopens with the latest picks checked.
     */
    private var selectedMedia: MutableList<LocalMedia> = mutableListOf()
    /**
     * One limit shared by the picker and the adapter.
     */
    private val maxSelectNum = 3

    private fun initViews() {
        suggestionApi = ServiceFactory.getInstance(this).create(DriverSuggestionApi::class.java)
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        etContent = findViewById(R.id.et_content_feedback)
        etHotLine = findViewById(R.id.et_hot_line_feedback)
        photoRecycler = findViewById(R.id.recycler_photos_feedback)
        btnCommit = findViewById(R.id.btn_commit_feedback)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.feedback_title)

        photoRecycler.layoutManager = FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false)
        // The adapter calls back here on its add tap; the picker opens for images only, in
        // multi-select mode, with the current picks pre-selected.
        adapter = PictureSelectAdapter(this, object : PictureSelectAdapter.OnAddClickListener {
            override fun onAddClick() {
                PictureSelector.create(this@FeedbackActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(maxSelectNum)
                    .selectionMode(PictureConfig.MULTIPLE)
                    .selectionMedia(selectedMedia)
                    .forResult(PictureConfig.CHOOSE_REQUEST)
            }
        })
        adapter?.setMediaList(selectedMedia)
        adapter?.setMaxSelectNum(maxSelectNum)
        photoRecycler.adapter = adapter

        btnCommit.setOnClickListener { commit() }
    }

    private fun commit() {
        val suggestion = etContent.text.toString().trim()
        // Only the suggestion is required; text made of spaces alone trims to empty and is refused
        // here without any request.
        if (suggestion.isEmpty()) {
            ToastUtils.showToast(this, this, R.string.feedback_content_empty, Toast.LENGTH_SHORT)
            return
        }
        // The contact number is optional and is sent trimmed, even when empty.
        val hotLine = etHotLine.text.toString().trim()
        val call = if (selectedMedia.isEmpty()) {
            // App.userId falls back to an empty string when no user is stored.
            suggestionApi?.uploadSuggestion(App.userId ?: "", suggestion, hotLine)
        } else {
            // one part named "file" per picked photo, as the other uploads send them
            val parts = selectedMedia.map { FileUtils.filePart(it.path) }
            suggestionApi?.uploadSuggestionWithImages(App.userId ?: "", suggestion, hotLine, parts)
        }
        // call is null only if suggestionApi was never created, in which case nothing is sent and
        // no message appears.
        call?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : Observer<BaseBean> {
                override fun onCompleted() {}
                override fun onNext(t: BaseBean?) {
                    // On code 100 a thank-you toast replaces the server's message and the screen
                    // closes; other codes keep the input and show the server's message or a
                    // fallback.
                    if (t != null && t.code == 100) {
                        ToastUtils.showToast(this@FeedbackActivity, this@FeedbackActivity, R.string.feedback_thanks, Toast.LENGTH_SHORT)
                        finish()
                    } else {
                        ToastUtils.showToast(this@FeedbackActivity, this@FeedbackActivity,
                            t?.message ?: getString(R.string.network_bad), Toast.LENGTH_SHORT)
                    }
                }

                override fun onError(e: Throwable?) {
                    // A transport error keeps the form open with its text and photos, so the user
                    // can send again.
                    ToastUtils.showToast(this@FeedbackActivity, this@FeedbackActivity, R.string.network_bad, Toast.LENGTH_SHORT)
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a confirmed pick replaces the list; a cancelled picker keeps the earlier one.
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            selectedMedia = PictureSelector.obtainMultipleResult(data)
            // The adapter is given the new list object before notifying, since it still holds the
            // old one.
            adapter?.setMediaList(selectedMedia)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Up leaves without sending, and the typed text is dropped.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
