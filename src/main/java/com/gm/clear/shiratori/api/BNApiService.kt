/*
 * Declares Retrofit GET calls under the ring/ path. Each suspend call sends its map entries as
 * query parameters and parses the JSON body into the named bean, so it must be called from a
 * coroutine.
 */
package com.gm.clear.shiratori.api

import com.gm.clear.shiratori.bean.ColumnListBean
import com.gm.clear.shiratori.bean.ColumnSutBean
import com.gm.clear.shiratori.bean.RmSearchBean
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * The ring backend's calls; each takes the parameter map that its caller builds.
 */
interface BNApiService {

    /**
     * Relative path, resolved against the client's base URL.
     */
    @GET("ring/columnSub")
    suspend fun getColumnSub(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnSutBean

    @GET("ring/columnList")
    suspend fun getColumnList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnListBean

    @GET("ring/rmSearch")
    suspend fun getRmSearchList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): RmSearchBean

    @GET("ring/searchList")
    suspend fun getSearchLbList(@QueryMap map: Map<String, @JvmSuppressWildcards Any>): ColumnListBean
}
