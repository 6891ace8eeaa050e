package com.brivirix.driver.bean

/**
 * A preset search period (its label) and whether it is the one highlighted.
 */
data class SearchByDurationBean(
    // 时间段名称
    var duration: String,
    // 是否选中
    var isSelected: Boolean = false
)
