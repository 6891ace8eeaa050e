/*
 * Fills a static about screen once at creation: the toolbar with an up arrow and its own title
 * text, the app name from resources, and the version read from the package manager for this app's
 * own package. Tapping up finishes the activity.
 */
package com.brivirix.driver.views.main.about

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.brivirix.driver.R

/**
 * About: the app's name and the installed version.
 */
class AboutActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView
    private lateinit var tvAppName: TextView
    private lateinit var tvVersion: TextView

    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        tvAppName = findViewById(R.id.tv_app_name_about)
        tvVersion = findViewById(R.id.tv_version_about)

        setSupportActionBar(toolbar)
        supportActionBar?.let {
            // The bar's own title is hidden so that only tvTitleToolbar shows the screen name.
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.about_title)

        tvAppName.text = getString(R.string.app_name)
        // Flag 0 asks for no extra package details; a package with no version name fills the
        // format with an empty value instead of null.
        val versionName = packageManager.getPackageInfo(packageName, 0).versionName ?: ""
        tvVersion.text = getString(R.string.about_version, versionName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
