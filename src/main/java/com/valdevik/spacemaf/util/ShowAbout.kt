/*
 * Asks the system to open link with an ACTION_VIEW intent started from activity; nothing here
 * catches the case where no app can handle it.
 */
package com.valdevik.spacemaf.util

import android.app.Activity
import android.content.Intent
import android.net.Uri

fun showAbout(activity: Activity, link: String) {
    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
}
