package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.DoubtOrderInformationBean;
import com.brivirix.driver.bean.OrderBean;
import com.brivirix.driver.bean.OrderDetailBean;
import com.brivirix.driver.bean.StationLabelBean;

import d.c.q;
import d.c.t;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * @Description : 订单相关接口
 **/
public interface OrderApi {
    @d.c.f(a = "driverCenterApi/queryDriverPayOrderByState")
    e.d_2<OrderBean> getPayOrdersByState(@t(a = "loginName") String loginName, @t(a = "orderState") String orderState);

    @d.c.f(a = "driverCenterApi/queryDriverOrderByStationNo")
    e.d_2<OrderBean> getOrdersByStation(@t(a = "loginName") String loginName, @t(a = "stationNo") String stationNo);

    @d.c.f(a = "driverCenterApi/queryDriverOrderDetailByUid")
    e.d_2<OrderDetailBean> getOrderDetail(@t(a = "loginName") String loginName, @t(a = "orderGuid") String orderGuid);

    @d.c.f(a = "appPayApi/orderDetailPushPrint")
    e.d_2<BaseBean> pushPrintOrderDetail(@t(a = "loginName") String loginName, @t(a = "orderNo") String orderNo,
                                         @t(a = "orderGuid") String orderGuid);

    @d.c.f(a = "driverCenterApi/queryDriverOrderQuestionDetail")
    e.d_2<DoubtOrderInformationBean> getOrderQuestionDetail(@t(a = "loginName") String loginName, @t(a = "orderNo") String orderNo);

    @d.c.f(a = "driverCenterApi/queryOrderEvaluateLebalsDetail")
    e.d_2<StationLabelBean> getEvaluateLabels();

    /**
     * @param evaluateContent 评价内容
     * @param evaluateLabel 自定义分类
     * @param evaluateGrade 评分
     */

    @d.c.l
    @d.c.o(a = "driverCenterApi/driverAccountOrderEvaluateByGuid")
    e.d_2<BaseBean> submitEvaluateWithImg(@t(a = "loginName") String loginName,
                                          @t(a = "orderNo") String orderNo,
                                          @t(a = "orderGuid") String orderGuid,
                                          @t(a = "evaluateContent") String evaluateContent,
                                          @t(a = "evaluateLabel") String evaluateLabel,
                                          @t(a = "evaluateGrade") String evaluateGrade,
                                          @q List<MultipartBody.Part> files);

    /**
     * @param evaluateContent 评价内容
     * @param evaluateLabel 自定义分类
     * @param evaluateGrade 评分
     */
    @d.c.o(a = "driverCenterApi/driverAccountOrderEvaluateWithOutImg")
    e.d_2<BaseBean> submitEvaluate(@t(a = "loginName") String loginName,
                                   @t(a = "orderNo") String orderNo,
                                   @t(a = "orderGuid") String orderGuid,
                                   @t(a = "evaluateContent") String evaluateContent,
                                   @t(a = "evaluateLabel") String evaluateLabel,
                                   @t(a = "evaluateGrade") String evaluateGrade);
}
