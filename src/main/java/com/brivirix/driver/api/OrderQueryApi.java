/*
 * Declares Retrofit queries over a date range, one for orders and one for card hand-out records
 * that can be narrowed by receiver phone.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.OrderBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import rx.Observable;

/**
 * @Description : 订单查询相关接口
 **/
public interface OrderQueryApi {
    @GET("driverCenterApi/queryDriverOrderByTimeSlot")
    Observable<OrderBean> getOrdersByTimeSlot(@Query("loginName") String loginName, @Query("startDate") String startDate,
                                         @Query("endDate") String endDate);

    /**
     * The start date is sent as beginDate here but as startDate in getOrdersByTimeSlot, and phone
     * goes out under the query name recieverPhoneNumber.
     */
    @GET("driverCenterApi/queryDriverDistributionDetailByTimeSolt")
    Observable<CardOutRecordBean> getDistributionDetailByTimeSlot(@Query("loginName") String loginName,
                                                             @Query("beginDate") String beginDate, @Query("endDate") String endDate,
                                                             @Query("recieverPhoneNumber") String phone);
}
