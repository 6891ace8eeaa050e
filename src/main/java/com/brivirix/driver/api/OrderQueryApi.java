package com.brivirix.driver.api;

import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.OrderBean;

import d.c.t;

/**
 * @Description : 订单查询相关接口
 **/
public interface OrderQueryApi {
    @d.c.f(a = "driverCenterApi/queryDriverOrderByTimeSlot")
    e.d_2<OrderBean> getOrdersByTimeSlot(@t(a = "loginName") String loginName, @t(a = "startDate") String startDate,
                                         @t(a = "endDate") String endDate);

    @d.c.f(a = "driverCenterApi/queryDriverDistributionDetailByTimeSolt")
    e.d_2<CardOutRecordBean> getDistributionDetailByTimeSlot(@t(a = "loginName") String loginName,
                                                             @t(a = "beginDate") String beginDate, @t(a = "endDate") String endDate,
                                                             @t(a = "recieverPhoneNumber") String phone);
}
