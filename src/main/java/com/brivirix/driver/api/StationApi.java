/*
 * Declares Retrofit endpoints for stations: a station's basic details, setting a station
 * collection with a typeFlag, searching stations around a coordinate, and reading the driver's
 * account and collected stations.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.bean.StationBasicInformationBean;
import com.brivirix.driver.bean.StationMapBean;
import com.brivirix.driver.bean.StationSearchBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 站相关接口
 **/
public interface StationApi {
    @GET("stationApi/getStationDetailInfoByStationNo")
    Observable<StationBasicInformationBean> getStationDetailByNo(@Query("stationNo") String stationNo);

    /**
     * Same path and query values as StationDetailApi.setStationCollection.
     */
    @POST("stationApi/driverSetStationCollectionByLoginName")
    Observable<BaseBean> setStationCollection(@Query("stationNo") String stationNo,
                                         @Query("loginName") String loginName,
                                         @Query("typeFlag")int type);

    /**
     * longitude and latitude are doubles written with Double.toString, so a value such as
     * 113.264385 goes into the URL at full precision, while distance is an int and where is a free
     * string.
     */
    @GET("stationApi/queryAllStationInfo")
    Observable<StationMapBean> queryAllStations(@Query("where") String where, @Query("longitude") double longitude,
                                           @Query("latitude") double latitude, @Query("distance") int distance,
                                           @Query("loginName") String loginName);

    @GET("driverCenterApi/queryDriverAccount")
    Observable<LoginBean> getDriverAccount(@Query("loginName") String loginName);

    @GET("driverCenterApi/getStationCollectionByLoginName")
    Observable<StationSearchBean> getStationCollections(@Query("loginName") String loginName);
}
