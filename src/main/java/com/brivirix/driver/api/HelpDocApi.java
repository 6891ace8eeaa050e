/*
 * Declares Retrofit calls that fetch the whole help document list or one document by id, both
 * decoded as DocBean.
 */
package com.brivirix.driver.api;

import com.brivirix.driver.bean.DocBean;

import retrofit2.http.Query;
import retrofit2.http.GET;
import rx.Observable;

/**
 * @Description : 帮助文档
 **/
public interface HelpDocApi {
    @GET("driverHelpDoc/driverHelpDocMessage")
    Observable<DocBean> getHelpDocs();

    @GET("driverHelpDoc/driverHelpDocMessageByID")
    Observable<DocBean> getHelpDocById(@Query("id") int id);
}
