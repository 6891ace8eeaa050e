package com.brivirix.driver.api;

import com.brivirix.driver.bean.RouteStationBean;

import d.c.t;

/**
 * @Description : 站列表接口
 **/
public interface StationListApi {
    @d.c.f(a = "stationApi/getStationInformationByList")
    d.b_2<RouteStationBean> getStationsInfoByList(@t(a = "listStr") String listStr, @t(a = "loginName") String loginName);
}
