/*
 * Declares Retrofit calls for paying at a station: reading a station's discount for a given order
 * amount, and generating a pay order from the money breakdown.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.OrderGenerateBean;
import com.brivirix.driver.bean.StationDiscountBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 支付订单相关接口
 **/
public interface PayOrderApi {
    /**
     * Most amounts are float query values, turned to text with Float.toString, so 100.5f is sent
     * as "100.5" and 100f as "100.0". stationGasMoney and machineMoneyDetail are Strings and are
     * sent exactly as given.
     */
    @POST("appPayApi/driverPayOrderGenerate")
    Observable<OrderGenerateBean> generatePayOrder(@Query("loginName") String loginName,
                                              @Query("stationNo") String stationNo, @Query("gunNo") int gunNo,
                                              @Query("orderMachineMoney") float orderMachineMoney,
                                              @Query("driverFavorMoney") float driverFavorMoney,
                                              @Query("driverPayMoney") float driverPayMoney,
                                              @Query("stationGasMoney") String stationGasMoney,
                                              @Query("machineMoneyDetail") String machineMoneyDetail,
                                              @Query("driverCashPayMoney") float driverCashPayMoney,
                                              @Query("payType") int payType,
                                              @Query("moneyCount") int moneyCount);


    /**
     * orderMoney is formatted the same way as the float amounts above.
     */
    @GET("appPayApi/queryStationFavorInfo")
    Observable<StationDiscountBean> getStationFavorInfo(@Query("stationNo") String stationNo,
                                                   @Query("loginName") String loginName,
                                                   @Query("orderMoney") float orderMoney);
}
