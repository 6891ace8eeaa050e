package com.brivirix.driver.views.main.favorite

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.MenuItem
import android.widget.TextView
import com.brivirix.driver.R

/**
 * The driver's favourite stations, from MainActivity's drawer. So far only its title.
 */
class MyFavoriteActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var tvTitleToolbar: TextView

    private fun initToolbar() {
        toolbar = findViewById(R.id.toolbar)
        tvTitleToolbar = findViewById(R.id.tv_title_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.let {
            it.setDisplayShowTitleEnabled(false)
            it.setDisplayHomeAsUpEnabled(true)
        }
        tvTitleToolbar.text = getString(R.string.my_favorite_title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_favorite)
        initToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
