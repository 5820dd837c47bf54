package com.gm.clear.shiratori.bean

/**
 * The hot-search words.
 */
class RmSearchBean {
    var code: Int = 0
    var data: List<String>? = null
}
