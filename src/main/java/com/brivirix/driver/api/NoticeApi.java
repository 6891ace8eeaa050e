package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.ServiceMessageBean;

import d.c.t;

/**
 * @Description : 消息相关接口
 **/
public interface NoticeApi {
    @d.c.f(a = "driverCenterApi/sysNoticeDetailByName")
    e.d_2<ServiceMessageBean> getSysNoticeDetail(@t(a = "loginName") String loginName);

    @d.c.o(a = "driverCenterApi/updateNoticeReadByID")
    e.d_2<BaseBean> updateNoticeRead(@t(a = "noticeId") int noticeId, @t(a = "loginName") String loginName);

    @d.c.o(a = "driverCenterApi/updateNoticeReadByLoginName")
    e.d_2<BaseBean> updateNoticeReadByLoginName(@t(a = "loginName")String loginName);
}
