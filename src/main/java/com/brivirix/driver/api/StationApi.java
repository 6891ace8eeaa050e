package com.brivirix.driver.api;

import com.brivirix.driver.bean.BaseBean;
import com.brivirix.driver.bean.LoginBean;
import com.brivirix.driver.bean.StationBasicInformationBean;
import com.brivirix.driver.bean.StationMapBean;
import com.brivirix.driver.bean.StationSearchBean;

import d.c.t;

/**
 * @Description : 站相关接口
 **/
public interface StationApi {
    @d.c.f(a = "stationApi/getStationDetailInfoByStationNo")
    e.d_2<StationBasicInformationBean> getStationDetailByNo(@t(a = "stationNo") String stationNo);

    @d.c.o(a = "stationApi/driverSetStationCollectionByLoginName")
    e.d_2<BaseBean> setStationCollection(@t(a = "stationNo") String stationNo,
                                         @t(a = "loginName") String loginName,
                                         @t(a = "typeFlag")int type);

    @d.c.f(a = "stationApi/queryAllStationInfo")
    e.d_2<StationMapBean> queryAllStations(@t(a = "where") String where, @t(a = "longitude") double longitude,
                                           @t(a = "latitude") double latitude, @t(a = "distance") int distance,
                                           @t(a = "loginName") String loginName);

    @d.c.f(a = "driverCenterApi/queryDriverAccount")
    e.d_2<LoginBean> getDriverAccount(@t(a = "loginName") String loginName);

    @d.c.f(a = "driverCenterApi/getStationCollectionByLoginName")
    e.d_2<StationSearchBean> getStationCollections(@t(a = "loginName") String loginName);
}
