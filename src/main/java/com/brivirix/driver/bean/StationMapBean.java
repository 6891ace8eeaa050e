/*
 * Holds a response with an integer code, a message, a count and a list of station entries, each
 * carrying position, address, price and collection state. The outer class only wraps the list.
 * Each entry is a plain holder with no constructor, parsing or validation, so every field starts
 * null except isCollection, which starts false. Coordinates, distance, prices and counts are all
 * Strings, so callers must parse them before doing arithmetic with them.
 */
package com.brivirix.driver.bean;

import java.util.List;

public class StationMapBean {

    private int code;
    private String message;
    private int count;
    /**
     * May be null; getContent returns this same list object without copying it.
     */
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public int getCount() {
        return count;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ContentBean {

        private String cooperativeState;
        private String driverPayPrice;
        private String stationAddress;
        /**
         * Latitude and longitude are held as separate Strings, so an empty or non-numeric value
         * only shows up as an error where a caller parses it.
         */
        private String stationLatitude;
        private String distance;
        /**
         * A primitive boolean, so an entry whose value was never set reads as false rather than as
         * missing.
         */
        private boolean isCollection;
        private String stationNo;
        private String stationLongitude;
        private String stationFuelType;
        private String stationName;
        private String gasCount;
        private String stationHeadImg;
        private String stationPrice;

        public String getCooperativeState() {
            return cooperativeState;
        }

        public String getDistance() {
            return distance;
        }

        public String getDriverPayPrice() {
            return driverPayPrice;
        }

        public String getGasCount() {
            return gasCount;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public String getStationFuelType() {
            return stationFuelType;
        }

        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public String getStationLatitude() {
            return stationLatitude;
        }

        public String getStationLongitude() {
            return stationLongitude;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationNo() {
            return stationNo;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        /**
         * The accessor repeats the field's is prefix, giving the pair isIsCollection and
         * setIsCollection.
         */
        public boolean isIsCollection() {
            return isCollection;
        }

        public void setCooperativeState(String cooperativeState) {
            this.cooperativeState = cooperativeState;
        }

        public void setDistance(String distance) {
            this.distance = distance;
        }

        public void setDriverPayPrice(String driverPayPrice) {
            this.driverPayPrice = driverPayPrice;
        }

        public void setGasCount(String gasCount) {
            this.gasCount = gasCount;
        }

        public void setIsCollection(boolean isCollection) {
            this.isCollection = isCollection;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public void setStationFuelType(String stationFuelType) {
            this.stationFuelType = stationFuelType;
        }

        public void setStationHeadImg(String stationHeadImg) {
            this.stationHeadImg = stationHeadImg;
        }

        public void setStationLatitude(String stationLatitude) {
            this.stationLatitude = stationLatitude;
        }

        public void setStationLongitude(String stationLongitude) {
            this.stationLongitude = stationLongitude;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public void setStationPrice(String stationPrice) {
            this.stationPrice = stationPrice;
        }
    }
}
