package com.brivirix.driver.api;

import com.brivirix.driver.bean.DocBean;

import d.c.t;

/**
 * @Description : 帮助文档
 **/
public interface HelpDocApi {
    @d.c.f(a = "driverHelpDoc/driverHelpDocMessage")
    e.d_2<DocBean> getHelpDocs();

    @d.c.f(a = "driverHelpDoc/driverHelpDocMessageByID")
    e.d_2<DocBean> getHelpDocById(@t(a = "id") int id);
}
