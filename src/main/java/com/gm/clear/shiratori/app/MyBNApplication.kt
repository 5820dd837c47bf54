package com.gm.clear.shiratori.app

import android.app.Application
import android.content.Context

class MyBNApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        CONTEXT = this
    }

    companion object {
        /**
         * The application context, for helpers that run without an Activity.
         */
        lateinit var CONTEXT: Context
    }
}
