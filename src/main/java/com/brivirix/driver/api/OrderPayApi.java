package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import d.c.t;

/**
 * @Description : 订单支付相关接口
 **/
public interface OrderPayApi {
    /**
     * @param pwds 支付密码
     */
    @d.c.o(a = "appPayApi/driverOrderPayDetail")
    e.d_2<BaseBean> payOrder(@t(a = "payType") int payType,
                             @t(a = "orderNo")String orderNo,
                             @t(a = "orderGuid")String orderGuid,
                             @t(a = "loginName")String loginName,
                             @t(a = "pwds")String pwds);

    @d.c.o(a = "appPayApi/checkDriverAppPayPwd")
    e.d_2<BaseBean> checkPayPassword(@t(a = "loginName") String loginName, @t(a = "payPwd") String payPwd);
}
