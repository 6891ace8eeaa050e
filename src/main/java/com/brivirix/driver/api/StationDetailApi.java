package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.StationCommentBean;
import com.brivirix.driver.bean.StationDetailInformationBean;
import com.brivirix.driver.bean.StationOrderBean;

import d.c.t;

/**
 * @Description : 站点详情相关接口
 **/
public interface StationDetailApi {
    @d.c.f(a = "stationApi/getStationAllDetailInfoByStationNo")
    e.d_2<StationDetailInformationBean> getStationAllDetail(@t(a = "stationNo") String stationNo,
                                                            @t(a = "loginName") String loginName);

    @d.c.f(a = "stationApi/getStationAllOrderEvaluateByStationNo")
    e.d_2<StationCommentBean> getStationComments(@t(a = "stationNo") String stationNo);

    @d.c.f(a = "stationApi/queryStationGasDetail")
    e.d_2<StationOrderBean> getStationGasDetail(@t(a = "stationNo") String stationNo);

    @d.c.o(a = "stationApi/driverSetStationCollectionByLoginName")
    e.d_2<BaseBean> setStationCollection(@t(a = "stationNo") String stationNo,
                                         @t(a = "loginName") String loginName,
                                         @t(a = "typeFlag")int type);
}
