/*
 * A plain holder for an int code, a message, an int count and a list of ContentBean order rows,
 * with getters and setters only. Unlike the other beans in this package, it implements no
 * interface, so it has no Parcel form. With no declared constructor it gets the implicit public
 * no-argument one, and every field starts at 0 or null.
 */
package com.brivirix.driver.bean;

import java.util.List;

public class DoubtOrderInformationBean {

    private int code;
    private String message;
    private int count;
    /**
     * content is not created up front, so getContent returns null until setContent is called.
     * count is independent of the list's size.
     */
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * An order row. Everything is a String except proType, an int that reads 0 when it was never
     * set.
     */
    public static class ContentBean {

        private String orderMainNo;
        private String orderGuid;
        private String reportTime;
        private String orderStationNo;
        private String stationName;
        private String stationAddress;
        private String orderPayMoney;
        /**
         * orderMahineMoney keeps this spelling in both the field and its accessors. The amounts
         * here are Strings, so comparing this one with orderPayMoney needs parsing by the caller.
         */
        private String orderMahineMoney;
        private String orderOperatorTime;
        private String orderReason;
        /**
         * orderState is a free String, and this class neither limits nor checks its values.
         */
        private String orderState;
        private int proType;
        /**
         * proofImg is stored exactly as given, and this class neither loads nor checks it.
         */
        private String proofImg;

        public String getOrderMainNo() {
            return orderMainNo;
        }

        public void setOrderMainNo(String orderMainNo) {
            this.orderMainNo = orderMainNo;
        }

        public String getOrderGuid() {
            return orderGuid;
        }

        public void setOrderGuid(String orderGuid) {
            this.orderGuid = orderGuid;
        }

        public String getReportTime() {
            return reportTime;
        }

        public void setReportTime(String reportTime) {
            this.reportTime = reportTime;
        }

        public String getOrderStationNo() {
            return orderStationNo;
        }

        public void setOrderStationNo(String orderStationNo) {
            this.orderStationNo = orderStationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public String getOrderPayMoney() {
            return orderPayMoney;
        }

        public void setOrderPayMoney(String orderPayMoney) {
            this.orderPayMoney = orderPayMoney;
        }

        public String getOrderMahineMoney() {
            return orderMahineMoney;
        }

        public void setOrderMahineMoney(String orderMahineMoney) {
            this.orderMahineMoney = orderMahineMoney;
        }

        public String getOrderOperatorTime() {
            return orderOperatorTime;
        }

        public void setOrderOperatorTime(String orderOperatorTime) {
            this.orderOperatorTime = orderOperatorTime;
        }

        public String getOrderReason() {
            return orderReason;
        }

        public void setOrderReason(String orderReason) {
            this.orderReason = orderReason;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public int getProType() {
            return proType;
        }

        public void setProType(int proType) {
            this.proType = proType;
        }

        public String getProofImg() {
            return proofImg;
        }

        public void setProofImg(String proofImg) {
            this.proofImg = proofImg;
        }
    }
}
