package com.gm.clear.shiratori.bean

/**
 * The sub-columns of a column.
 */
class ColumnSutBean {
    var code: Int = 0
    var data: Data? = null

    class Data {
        var cols: List<Col>? = null

        class Col {
            var id: String? = null
            var name: String? = null

            /** Set by the screen for the tab that is shown; not part of the answer. */
            var isSelected: Boolean = false
        }
    }
}
