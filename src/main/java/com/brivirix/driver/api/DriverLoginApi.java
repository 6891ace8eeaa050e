package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.LoginBean;

import d.c.t;

/**
 * @Description : 司机登录接口
 **/
public interface DriverLoginApi {
    @d.c.o(a = "driverLoginApi/driverSendSms")
    e.d_2<BaseBean> sendSms(@t(a = "tel") String tel, @t(a = "checkType") int checkTpye, @t(a = "codeType") String codeTpye);

    @d.c.o(a = "driverLoginApi/driverLogin")
    e.d_2<LoginBean> login(@t(a = "loginName") String loginName, @t(a = "pwd") String pwd, @t(a = "channelId") String channelId,
                           @t(a = "deviceCode") String deviceCode, @t(a = "deviceType") String deviceType);

    @d.c.o(a = "driverLoginApi/driverChannelIdUpdate")
    e.d_2<BaseBean> updateChannelId(@t(a = "loginName") String loginName,@t(a = "deviceType") String deviceType,
                                    @t(a = "channelId") String channelId);

    @d.c.o(a = "driverLoginApi/driverLoginByTel")
    e.d_2<LoginBean> loginByTel(@t(a = "tel") String tel, @t(a = "checkCode") String checkCode, @t(a = "channelId") String channelId,
                                @t(a = "deviceCode") String deviceCode, @t(a = "deviceType") String deviceType);
}
