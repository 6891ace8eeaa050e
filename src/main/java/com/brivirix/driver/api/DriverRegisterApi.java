/*
 * Declares the two Retrofit calls that register a driver: request an SMS code, then send the
 * phone, code, password and registType, with the reply decoded as UploadBean.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UploadBean;

import retrofit2.http.Query;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 司机注册接口
 **/
public interface DriverRegisterApi {
    @POST("driverLoginApi/driverSendSms")
    Observable<BaseBean> sendSms(@Query("tel") String tel, @Query("checkType") int checkTpye, @Query("codeType") String codeTpye);

    @POST("driverLoginApi/driverRegister")
    Observable<UploadBean> registerDriver(@Query("tel") String tel, @Query("checkCode") String checkCode,
                                     @Query("password") String pwd, @Query("registType") int type);
}
