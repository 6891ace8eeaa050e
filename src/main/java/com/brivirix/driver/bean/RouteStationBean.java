/*
 * Carries a list of stations as a Parcelable, so the whole reply can travel in an intent. The
 * outer object keeps code, message and count. Each ContentBean keeps one station's coordinates,
 * name, fuel type, price and address, all as strings. In both classes, reads and writes must stay
 * in the same field order.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Stations along a route, passed to the route station list as extra "data".
 */
public class RouteStationBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    protected RouteStationBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // createTypedArrayList rebuilds each element with ContentBean.CREATOR. If writeTypedList
        // was given a null list, it wrote -1, and this returns null rather than an empty list.
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    public static final Creator<RouteStationBean> CREATOR = new Creator<RouteStationBean>() {
        @Override
        public RouteStationBean createFromParcel(Parcel in) {
            return new RouteStationBean(in);
        }

        @Override
        public RouteStationBean[] newArray(int size) {
            return new RouteStationBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    /**
     * This can be null when the parcel or reply had no list, so callers check it before iterating.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        // writeTypedList writes the size and then each station through its own writeToParcel,
        // which matches the read in the constructor.
        dest.writeTypedList(content);
    }

    public static class ContentBean implements Parcelable {

        /**
         * Coordinates are stored as strings, so a caller building a map point has to parse them
         * first.
         */
        private String stationLatitude;
        private String stationLongitude;
        private String stationName;
        private String stationFuelType;
        private String stationPrice;
        private String stationAddress;

        /**
         * Reads six strings, in the order writeToParcel writes them.
         */
        protected ContentBean(Parcel in) {
            stationLatitude = in.readString();
            stationLongitude = in.readString();
            stationName = in.readString();
            stationFuelType = in.readString();
            stationPrice = in.readString();
            stationAddress = in.readString();
        }

        /**
         * This CREATOR is needed by createTypedArrayList in the outer constructor as well as by
         * Android.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel in) {
                return new ContentBean(in);
            }

            @Override
            public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        public String getStationLatitude() {
            return stationLatitude;
        }

        public String getStationLongitude() {
            return stationLongitude;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationFuelType() {
            return stationFuelType;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stationLatitude);
            dest.writeString(stationLongitude);
            dest.writeString(stationName);
            dest.writeString(stationFuelType);
            dest.writeString(stationPrice);
            dest.writeString(stationAddress);
        }
    }
}
