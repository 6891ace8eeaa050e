package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UploadBean;

import d.c.t;

/**
 * @Description : 司机注册接口
 **/
public interface DriverRegisterApi {
    @d.c.o(a = "driverLoginApi/driverSendSms")
    e.d_2<BaseBean> sendSms(@t(a = "tel") String tel, @t(a = "checkType") int checkTpye, @t(a = "codeType") String codeTpye);

    @d.c.o(a = "driverLoginApi/driverRegister")
    e.d_2<UploadBean> registerDriver(@t(a = "tel") String tel, @t(a = "checkCode") String checkCode,
                                     @t(a = "password") String pwd, @t(a = "registType") int type);
}
