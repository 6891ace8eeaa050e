package com.brivirix.driver.api;

import com.brivirix.driver.bean.OrderGenerateBean;
import com.brivirix.driver.bean.StationDiscountBean;

import d.c.t;

/**
 * @Description : 支付订单相关接口
 **/
public interface PayOrderApi {
    @d.c.o(a = "appPayApi/driverPayOrderGenerate")
    e.d_2<OrderGenerateBean> generatePayOrder(@t(a = "loginName") String loginName,
                                              @t(a = "stationNo") String stationNo, @t(a = "gunNo") int gunNo,
                                              @t(a = "orderMachineMoney") float orderMachineMoney,
                                              @t(a = "driverFavorMoney") float driverFavorMoney,
                                              @t(a = "driverPayMoney") float driverPayMoney,
                                              @t(a = "stationGasMoney") String stationGasMoney,
                                              @t(a = "machineMoneyDetail") String machineMoneyDetail,
                                              @t(a = "driverCashPayMoney") float driverCashPayMoney,
                                              @t(a = "payType") int payType,
                                              @t(a = "moneyCount") int moneyCount);


    @d.c.f(a = "appPayApi/queryStationFavorInfo")
    e.d_2<StationDiscountBean> getStationFavorInfo(@t(a = "stationNo") String stationNo,
                                                   @t(a = "loginName") String loginName,
                                                   @t(a = "orderMoney") float orderMoney);
}
