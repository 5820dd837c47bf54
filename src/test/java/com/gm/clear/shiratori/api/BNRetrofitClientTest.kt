/*
 * Calls the service of BNRetrofitClient, passing the callshow account key under "a", and compares
 * its answers with the ids, titles, singers, sub-columns and words in catalogue.json.
 */
package com.gm.clear.shiratori.api

import com.google.gson.JsonParser
import com.gm.clear.shiratori.util.MmkvUtil
import core.app.ui.common.ext.getAccountInfroCallshow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * Runs against the ring server (stubs/ring-server), which must be running.
 */
@RunWith(RobolectricTestRunner::class)
class BNRetrofitClientTest {

    /**
     * The path is relative, so it resolves against the working directory the tests run from.
     */
    private val catalogue = JsonParser().parse(File("stubs/ring-server/catalogue.json").readText()).asJsonObject

    private fun accountKey(): String {
        var key = ""
        // key stays "" unless the callback runs before accountKey returns.
        getAccountInfroCallshow { key = it }
        return key
    }

    @Test
    fun columnPagesSubColumnsAndHotWordsComeAsTheCatalogueHoldsThem() = runBlocking {
        val api = BNRetrofitClient(4).service
        val a = accountKey()
        val rings = catalogue["columns"].asJsonObject["324823"].asJsonObject["rings"].asJsonArray.map { it.asString }
        val page0 = api.getColumnList(mapOf("a" to a, "id" to "324823", "px" to 0, "ps" to 20)).data!!
        val page1 = api.getColumnList(mapOf("a" to a, "id" to "324823", "px" to 1, "ps" to 20)).data!!
        // Pages 0 and 1 of 20 together must list the column's rings in catalogue order. Paging
        // must neither skip nor repeat a ring, and the column can hold no more than 40.
        assertEquals(rings, (page0 + page1).map { it.id })
        val first = catalogue["rings"].asJsonArray.first { it.asJsonObject["id"].asString == rings[0] }.asJsonObject
        assertEquals(first["title"].asString, page0[0].title)
        assertEquals(first["singer"].asString, page0[0].singer)

        val cols = api.getColumnSub(mapOf("a" to a, "id" to "324821")).data!!.cols!!
        assertEquals(catalogue["columns"].asJsonObject["324821"].asJsonObject["cols"].asJsonArray.map { it.asString }, cols.map { it.id })
        assertEquals(catalogue["hot_words"].asJsonArray.map { it.asString }, api.getRmSearchList(mapOf("a" to a)).data)
        // A word that no ring matches must give null data, not an empty list.
        assertNull(api.getSearchLbList(mapOf("a" to a, "w" to "zzz", "px" to 0, "ps" to 20)).data)
    }

    @Test
    fun theFirstAccountKeyIsStoredAndUsedLater() {
        val first = accountKey()
        // The key is stored under callshow_ak, the key that getAccountInfroCallshow checks before
        // initialising the SDK.
        assertEquals(first, MmkvUtil.getString("callshow_ak"))
        // The SDK hands out a new key on every init, so the same key means it was not asked again.
        assertEquals(first, accountKey())
    }
}
