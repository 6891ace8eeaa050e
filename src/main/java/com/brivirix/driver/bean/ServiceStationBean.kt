/*
 * Holds one service station's image, its name (which may be null) and its service hours.
 */
package com.brivirix.driver.bean

data class ServiceStationBean(
    // 图片
    var imgUrl:String,
    // 服务站名称
    var serviceName:String?,
    // 服务时间段
    var serviceTerm:String
)
