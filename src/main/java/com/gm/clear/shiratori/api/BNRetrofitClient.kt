package com.gm.clear.shiratori.api

import com.gm.clear.shiratori.R
import com.gm.clear.shiratori.app.MyBNApplication
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The ring backend's client; type is the backend kind that the callers ask for (4: rings). The
 * base URL is the app's setting ring_api_base_url.
 */
class BNRetrofitClient(val type: Int) {

    val service: BNApiService = Retrofit.Builder()
        .baseUrl(MyBNApplication.CONTEXT.getString(R.string.ring_api_base_url))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(BNApiService::class.java)
}
