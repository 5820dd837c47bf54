package com.gm.clear.shiratori.ui.wb

import android.content.Context
import android.content.Intent
import android.net.Uri

object WebBNelper {

    /** Opens url in the browser, with title as the page's title. */
    fun showWeb(context: Context, url: String, title: String) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        intent.putExtra(Intent.EXTRA_TITLE, title)
        context.startActivity(intent)
    }
}
