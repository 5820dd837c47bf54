package com.gm.clear.shiratori.bean

/**
 * One page of a column's rings, or of the rings that match a search.
 */
class ColumnListBean {
    var code: Int = 0
    var data: List<Data>? = null

    class Data {
        var id: String? = null
        var title: String? = null
        var singer: String? = null
        var imgurl: String? = null
        var audiourl: String? = null

        /** Set by the screens while this ring plays; not part of the answer. */
        var isPlaying: Boolean = false
    }
}
