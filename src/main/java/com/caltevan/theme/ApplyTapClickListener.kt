/*
 * Dialog click listener: any button runs the API request again into the helper's adapter.
 */
package com.caltevan.theme

import android.content.DialogInterface
import com.caltevan.theme.api.ApiHelper

internal class ApplyTapClickListener(private val owner: ApplyTapAction) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        ApiHelper.call(owner.outer.adapter)
    }
}
