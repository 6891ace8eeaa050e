package com.brivirix.driver.bean

/**
 * usable is a Float amount.
 */
data class PayMethodBean(
    // 支付方式类型
    var type:String,
    // 支付方式名称
    var name:String,
    // 支付方式数量
    var count:Int,
    // 可用支付金额
    var usable:Float,
    // 选中状态
    var isSelected:Boolean
)
