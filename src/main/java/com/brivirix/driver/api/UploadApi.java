/*
 * Declares multipart Retrofit uploads for a question report with files, a head image and ID
 * images, each sent with loginName in the query string.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UploadLicenseBean;

import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 上传接口
 **/
public interface UploadApi {
    @Multipart
    @POST("driverCenterApi/driverQuestionReportUpLoad")
    Observable<BaseBean> uploadQuestionReport(@Query("loginName") String loginName,
                                         @Query("orderReason") String orderReason,
                                         @Query("sosTel") String sosTel,
                                         @Query("orderNo") String orderNo,
                                         @Part List<MultipartBody.Part> files);

    /**
     * Takes one MultipartBody.Part instead of a list, so exactly one image part is sent.
     */
    @Multipart
    @POST("driverCenterApi/driverInfoInformationUpdateByHeadImg")
    Observable<BaseBean> uploadHeadImg(@Query("loginName") String loginName,
                                  @Part MultipartBody.Part file);

    /**
     * Unlike the other uploads here, the reply is decoded as UploadLicenseBean, and the id number
     * goes out under the query name iDNo.
     */
    @Multipart
    @POST("driverCenterApi/driverInfoInformationUpdateByIDNOImg")
    Observable<UploadLicenseBean> uploadIdNoImg(@Query("loginName") String loginName,
                                           @Query("iDNo") String idNo,
                                           @Part List<MultipartBody.Part> files);
}
