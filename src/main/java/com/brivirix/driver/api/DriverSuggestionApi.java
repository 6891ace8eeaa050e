/*
 * Declares Retrofit endpoints that send driver feedback, with or without attached images.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import retrofit2.http.Part;
import retrofit2.http.Query;

import java.util.List;

import okhttp3.MultipartBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import rx.Observable;

/**
 * @Description : 反馈接口
 **/
public interface DriverSuggestionApi {
    @POST("driverLoginApi/driverAppSueggestUpload")
    Observable<BaseBean> uploadSuggestion(@Query("loginName") String loginName, @Query("suggestions") String suggestions,
                                     @Query("hotLine") String hotLine);

    /**
     * loginName, suggestions and hotLine still go in the query string, and each MultipartBody.Part
     * in files becomes one body part, so each part must carry its own name and content type.
     */
    @Multipart
    @POST("driverLoginApi/driverAppSueggestUploadByImg")
    Observable<BaseBean> uploadSuggestionWithImages(@Query("loginName") String loginName,
                                               @Query("suggestions") String suggestions,
                                               @Query("hotLine") String hotLine,
                                               @Part List<MultipartBody.Part> files);
}
