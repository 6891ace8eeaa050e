/*
 * Holds a response with an integer code, a message, a count and a list of station search entries.
 * Each entry has the station identity, address, coordinates, image and cooperative-state fields
 * also found in StationMapBean's entries, but has no price, distance or fuel type. It is a
 * separate class, so a change to one entry type does not carry over to the other.
 */
package com.brivirix.driver.bean;

import java.util.List;

public class StationSearchBean {

    private int code;
    private String message;
    private int count;
    /**
     * Null until setContent runs; getContent returns this same list object without copying it.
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
        /**
         * Held as a String rather than a number, so comparing or summing it needs parsing first.
         */
        private String gasCount;
        private String stationAddress;
        /**
         * Coordinates are Strings, so an empty or non-numeric value is only caught where a caller
         * parses it.
         */
        private String stationLatitude;
        /**
         * A primitive boolean, so an unset value reads as false. Its accessors are isIsCollection
         * and setIsCollection.
         */
        private boolean isCollection;
        private String stationNo;
        private String stationLongitude;
        private String stationName;
        private String stationHeadImg;

        public String getCooperativeState() {
            return cooperativeState;
        }

        public String getGasCount() {
            return gasCount;
        }

        public String getStationAddress() {
            return stationAddress;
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

        public boolean isIsCollection() {
            return isCollection;
        }

        public void setCooperativeState(String cooperativeState) {
            this.cooperativeState = cooperativeState;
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
    }
}
