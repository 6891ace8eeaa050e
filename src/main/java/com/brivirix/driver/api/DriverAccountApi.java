package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import d.c.t;

/**
 * @Description : 司机账号相关接口
 **/
public interface DriverAccountApi {
    @d.c.o(a = "driverLoginApi/driverSendSms")
    e.d_2<BaseBean> sendSms(@t(a = "tel") String tel, @t(a = "checkType") int checkTpye, @t(a = "codeType") String codeTpye);

    @d.c.o(a = "driverLoginApi/driverCheckCodeByTel")
    e.d_2<BaseBean> checkCodeByTel(@t(a = "tel") String tel, @t(a = "checkCode") String checkCode);

    @d.c.o(a = "driverLoginApi/driverSetOrUpdateLoginPasswod")
    e.d_2<BaseBean> setLoginPassword(@t(a = "tel") String tel, @t(a = "password") String password,
                                     @t(a = "checkCode") String checkCode);

    @d.c.o(a = "driverLoginApi/checkDriverInfoByTelIdno")
    e.d_2<BaseBean> checkDriverInfoByTelIdno(@t(a = "tel") String tel, @t(a = "driverIdno") String driverIdno,
                                             @t(a = "driverName") String driverName, @t(a = "loginName") String loginName);

    @d.c.o(a = "driverLoginApi/driverSetOrUpdatePayPasswod")
    e.d_2<BaseBean> setPayPassword(@t(a = "tel")String tel, @t(a = "payPwd")String pwd);

    @d.c.o(a = "driverLoginApi/driverUpdateTel")
    e.d_2<BaseBean> updateTel(@t(a = "oldTel") String oldTel, @t(a = "password") String password,
                              @t(a = "checkCode") String checkCode, @t(a = "idno") String idno,
                              @t(a = "newTel") String newTel, @t(a = "loginName") String loginName);
}
