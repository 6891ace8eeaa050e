/*
 * Singleton dialog click listener that ignores every click, whatever the dialog or button index.
 */
package com.brivirix.driver.views.main

import android.content.DialogInterface

private object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // do nothing
    }

}
