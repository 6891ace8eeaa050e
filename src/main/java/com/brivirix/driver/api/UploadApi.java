package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.UploadLicenseBean;

import d.c.q;
import d.c.t;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * @Description : 上传接口
 **/
public interface UploadApi {
    @d.c.l
    @d.c.o(a = "driverCenterApi/driverQuestionReportUpLoad")
    e.d_2<BaseBean> uploadQuestionReport(@t(a = "loginName") String loginName,
                                         @t(a = "orderReason") String orderReason,
                                         @t(a = "sosTel") String sosTel,
                                         @t(a = "orderNo") String orderNo,
                                         @q List<MultipartBody.Part> files);

    @d.c.l
    @d.c.o(a = "driverCenterApi/driverInfoInformationUpdateByHeadImg")
    e.d_2<BaseBean> uploadHeadImg(@t(a = "loginName") String loginName,
                                  @q MultipartBody.Part file);

    @d.c.l
    @d.c.o(a = "driverCenterApi/driverInfoInformationUpdateByIDNOImg")
    e.d_2<UploadLicenseBean> uploadIdNoImg(@t(a = "loginName") String loginName,
                                           @t(a = "iDNo") String idNo,
                                           @q List<MultipartBody.Part> files);
}
