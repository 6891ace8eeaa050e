package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UserDetailInformationBean;

import d.c.t;

/**
 * @Description : 司机信息接口
 **/
public interface DriverInfoApi {
    @d.c.f(a = "driverCenterApi/queryDriverInfoDetailByLoginName")
    e.d_2<UserDetailInformationBean> getDriverInfoByLoginName(@t(a = "loginName") String loginName);

    @d.c.o(a = "driverCenterApi/driverInfoInformationUpdate")
    e.d_2<BaseBean> updateDriverInfo(@t(a = "loginName") String loginName, @t(a = "driverName") String driverName,
                                     @t(a = "age") String age, @t(a = "nickName") String nickName,
                                     @t(a = "gender") String gender, @t(a = "companyName") String companyName,
                                     @t(a = "carNo") String carNo, @t(a = "line") String line,
                                     @t(a = "urgentTel") String urgentTel);
}
