/*
 * An abstract base for the app's activities; its only override is the persistable-bundle onCreate,
 * which passes straight through to AppCompatActivity.
 */
package com.brivirix.driver.base.widget;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {       

	    super.onCreate(savedInstanceState, persistentState);
	}

}
