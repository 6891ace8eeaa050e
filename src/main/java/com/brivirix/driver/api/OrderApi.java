/*
 * Declares Retrofit endpoints for a driver's orders: listing them by state or station, reading
 * order and question details, pushing an order to print, fetching evaluation labels and submitting
 * an evaluation. Orders are named by loginName plus orderNo, orderGuid or both, depending on the
 * endpoint. The two evaluate calls send the same six query values and differ only in the path and
 * the multipart file list.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.DoubtOrderInformationBean;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.bean.OrderDetailBean;
import com.brivirix.driver.bean.StationLabelBean;

import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 订单相关接口
 **/
public interface OrderApi {
    /**
     * orderState is sent unchanged as a string query value.
     */
    @GET("driverCenterApi/queryDriverPayOrderByState")
    Observable<OrderBean> getPayOrdersByState(@Query("loginName") String loginName, @Query("orderState") String orderState);

    /**
     * Lists the orders for one station and shares the OrderBean reply type with the by-state
     * query, so one parser serves both.
     */
    @GET("driverCenterApi/queryDriverOrderByStationNo")
    Observable<OrderBean> getOrdersByStation(@Query("loginName") String loginName, @Query("stationNo") String stationNo);

    /**
     * Looks the order up by orderGuid, while the question-detail lookup below uses orderNo.
     */
    @GET("driverCenterApi/queryDriverOrderDetailByUid")
    Observable<OrderDetailBean> getOrderDetail(@Query("loginName") String loginName, @Query("orderGuid") String orderGuid);

    /**
     * Uses GET, so all three identifiers travel in the query string and there is no body.
     */
    @GET("appPayApi/orderDetailPushPrint")
    Observable<BaseBean> pushPrintOrderDetail(@Query("loginName") String loginName, @Query("orderNo") String orderNo,
                                         @Query("orderGuid") String orderGuid);

    /**
     * Looks the order up by orderNo instead of orderGuid and decodes the reply as
     * DoubtOrderInformationBean.
     */
    @GET("driverCenterApi/queryDriverOrderQuestionDetail")
    Observable<DoubtOrderInformationBean> getOrderQuestionDetail(@Query("loginName") String loginName, @Query("orderNo") String orderNo);

    /**
     * Takes no parameters, so the label list is not tied to any login.
     */
    @GET("driverCenterApi/queryOrderEvaluateLebalsDetail")
    Observable<StationLabelBean> getEvaluateLabels();

    /**
     * @param evaluateContent 评价内容
     * @param evaluateLabel 自定义分类
     * @param evaluateGrade 评分
     */

    @Multipart
    @POST("driverCenterApi/driverAccountOrderEvaluateByGuid")
    Observable<BaseBean> submitEvaluateWithImg(@Query("loginName") String loginName,
                                          @Query("orderNo") String orderNo,
                                          @Query("orderGuid") String orderGuid,
                                          @Query("evaluateContent") String evaluateContent,
                                          @Query("evaluateLabel") String evaluateLabel,
                                          @Query("evaluateGrade") String evaluateGrade,
                                          @Part List<MultipartBody.Part> files);

    /**
     * @param evaluateContent 评价内容
     * @param evaluateLabel 自定义分类
     * @param evaluateGrade 评分
     */
    @POST("driverCenterApi/driverAccountOrderEvaluateWithOutImg")
    Observable<BaseBean> submitEvaluate(@Query("loginName") String loginName,
                                   @Query("orderNo") String orderNo,
                                   @Query("orderGuid") String orderGuid,
                                   @Query("evaluateContent") String evaluateContent,
                                   @Query("evaluateLabel") String evaluateLabel,
                                   @Query("evaluateGrade") String evaluateGrade);
}
