package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;

import d.c.q;
import d.c.t;

import java.util.List;

import okhttp3.MultipartBody;

/**
 * @Description : 反馈接口
 **/
public interface DriverSuggestionApi {
    @d.c.o(a = "driverLoginApi/driverAppSueggestUpload")
    e.d_2<BaseBean> uploadSuggestion(@t(a = "loginName") String loginName, @t(a = "suggestions") String suggestions,
                                     @t(a = "hotLine") String hotLine);

    @d.c.l
    @d.c.o(a = "driverLoginApi/driverAppSueggestUploadByImg")
    e.d_2<BaseBean> uploadSuggestionWithImages(@t(a = "loginName") String loginName,
                                               @t(a = "suggestions") String suggestions,
                                               @t(a = "hotLine") String hotLine,
                                               @q List<MultipartBody.Part> files);
}
