package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.CardBean;
import com.brivirix.driver.bean.CardOutRecordBean;
import com.brivirix.driver.bean.UserDetailInformationBean;

import d.c.t;

/**
 * @Description : 卡片相关接口类
 **/
public interface DriverCardApi {
    @d.c.f(a = "driverCenterApi/queryDriverAllCardDetailInfo")
    e.d_2<CardBean> getAllCards(@t(a = "loginName") String tel);

    @d.c.f(a = "driverCenterApi/queryDriverInfoDetailByTelNo")
    e.d_2<UserDetailInformationBean> getUserDetailByTel(@t(a = "telNo") String iccid);

    @d.c.o(a = "driverCenterApi/driverCardDistributionDetail")
    e.d_2<BaseBean> distributeCards(@t(a = "loginName") String loginName1, @t(a = "newLoginName") String loginName2,
                                    @t(a = "cardNos")String ids, @t(a = "remark") String remark);

    @d.c.o(a = "driverCenterApi/driverCardSetSequence")
    e.d_2<BaseBean> setCardSequence(@t(a = "cardNos") String ids, @t(a = "loginName") String loginName);

    @d.c.f(a = "driverCenterApi/queryDriverDistributionDetailByName")
    e.d_2<CardOutRecordBean> getCardDistributionRecords(@t(a = "loginName") String loginName);

    @d.c.o(a = "appPayApi/checkDriverAppPayPwd")
    e.d_2<BaseBean> checkPayPassword(@t(a = "loginName") String loginName, @t(a = "payPwd") String payPwd);
}
