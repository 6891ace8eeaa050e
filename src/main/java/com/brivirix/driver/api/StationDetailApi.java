/*
 * Declares Retrofit endpoints for a station's detail view: its full detail for a login, its
 * evaluations, its gas detail and setting the collection flag.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.StationCommentBean;
import com.brivirix.driver.bean.StationDetailInformationBean;
import com.brivirix.driver.bean.StationOrderBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 站点详情相关接口
 **/
public interface StationDetailApi {
    /**
     * Unlike StationApi.getStationDetailByNo, this also sends loginName and decodes the reply as
     * StationDetailInformationBean.
     */
    @GET("stationApi/getStationAllDetailInfoByStationNo")
    Observable<StationDetailInformationBean> getStationAllDetail(@Query("stationNo") String stationNo,
                                                            @Query("loginName") String loginName);

    @GET("stationApi/getStationAllOrderEvaluateByStationNo")
    Observable<StationCommentBean> getStationComments(@Query("stationNo") String stationNo);

    @GET("stationApi/queryStationGasDetail")
    Observable<StationOrderBean> getStationGasDetail(@Query("stationNo") String stationNo);

    /**
     * Same path and query values as StationApi.setStationCollection, so both interfaces reach one
     * server endpoint.
     */
    @POST("stationApi/driverSetStationCollectionByLoginName")
    Observable<BaseBean> setStationCollection(@Query("stationNo") String stationNo,
                                         @Query("loginName") String loginName,
                                         @Query("typeFlag")int type);
}
