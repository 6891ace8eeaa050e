/*
 * Declares Retrofit endpoints for a driver's system notices: reading them by login name, marking
 * one notice read by its id, or marking notices read by login name alone.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.ServiceMessageBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 消息相关接口
 **/
public interface NoticeApi {
    @GET("driverCenterApi/sysNoticeDetailByName")
    Observable<ServiceMessageBean> getSysNoticeDetail(@Query("loginName") String loginName);

    @POST("driverCenterApi/updateNoticeReadByID")
    Observable<BaseBean> updateNoticeRead(@Query("noticeId") int noticeId, @Query("loginName") String loginName);

    @POST("driverCenterApi/updateNoticeReadByLoginName")
    Observable<BaseBean> updateNoticeReadByLoginName(@Query("loginName")String loginName);
}
