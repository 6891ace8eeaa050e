/*
 * Declares the Retrofit calls that read a driver's profile by login name and write it back.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UserDetailInformationBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 司机信息接口
 **/
public interface DriverInfoApi {
    @GET("driverCenterApi/queryDriverInfoDetailByLoginName")
    Observable<UserDetailInformationBean> getDriverInfoByLoginName(@Query("loginName") String loginName);

    /**
     * Each profile field, including age and gender, is sent as its own String query parameter, and
     * Retrofit drops any parameter passed as null, so a null field is simply not sent.
     */
    @POST("driverCenterApi/driverInfoInformationUpdate")
    Observable<BaseBean> updateDriverInfo(@Query("loginName") String loginName, @Query("driverName") String driverName,
                                     @Query("age") String age, @Query("nickName") String nickName,
                                     @Query("gender") String gender, @Query("companyName") String companyName,
                                     @Query("carNo") String carNo, @Query("line") String line,
                                     @Query("urgentTel") String urgentTel);
}
