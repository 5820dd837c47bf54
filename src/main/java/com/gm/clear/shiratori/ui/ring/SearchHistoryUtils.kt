package com.gm.clear.shiratori.ui.ring

import com.gm.clear.shiratori.util.MmkvUtil

/**
 * The words searched on the ring tab, kept in MmkvUtil one a line, oldest first.
 */
class SearchHistoryUtils {

    /** A new list on every read, oldest first. */
    val historyList: MutableList<String>
        get() = MmkvUtil.getString(KEY)?.split("\n")?.toMutableList() ?: mutableListOf()

    /** Adds word as the newest; a word searched before moves up to the newest place. */
    fun insertHistory(word: String) {
        val list = historyList
        list.remove(word)
        list.add(word)
        MmkvUtil.set(KEY, list.joinToString("\n"))
    }

    private companion object {
        const val KEY = "ring_search_history"
    }
}
