/*
 * Declares one Retrofit call that returns a plain Call instead of an Observable, so the caller
 * runs it with execute or enqueue.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.RouteStationBean;

import retrofit2.http.Query;
import retrofit2.Call;
import retrofit2.http.GET;

/**
 * @Description : 站列表接口
 **/
public interface StationListApi {
    @GET("stationApi/getStationInformationByList")
    Call<RouteStationBean> getStationsInfoByList(@Query("listStr") String listStr, @Query("loginName") String loginName);
}
