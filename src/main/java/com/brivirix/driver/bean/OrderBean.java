/*
 * Holds an order list response and carries it between Android components as a Parcel. OrderBean
 * wraps code, message and count around a list of ContentBean entries, each describing one order
 * along with its station's details. Parceling runs outer to inner: writeToParcel writes the three
 * header fields and then the list, whose elements write themselves. CREATOR reads everything back
 * in that same sequence through the protected constructors. The no-argument constructors and
 * setters allow instances to be built field by field instead.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderBean implements Parcelable {

    private int code;
    private String message;
    /**
     * count is independent of content.size(), and nothing here keeps them equal.
     */
    private int count;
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

    public OrderBean() {
    }

    /**
     * Reads int, String, int, then the list, matching the write order exactly.
     */
    protected OrderBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // This ContentBean.CREATOR is the nested OrderBean.ContentBean one, not the LoginBean
        // class of the same simple name. A null list that was written as -1 is read back as null.
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        dest.writeTypedList(content);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when unparceling OrderBean, and newArray supplies
     * arrays of the type.
     */
    public static final Creator<OrderBean> CREATOR = new Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };

    /**
     * Describes one order together with its station. orderState is the only int; the other
     * thirteen fields are Strings, so any numeric use of amounts or coordinates needs parsing by
     * the caller.
     */
    public static class ContentBean implements Parcelable {

        private String cashPayMoney;
        private String orderGuid;
        private String orderMahineMoney;
        private String orderMainNo;
        private String orderOperatorTime;
        private String orderPayMoney;
        /**
         * This is an int here, whereas OrderDetailBean keeps orderState as a String, so moving
         * values between the two needs conversion.
         */
        private int orderState;
        private String orderStationNo;
        private String stationAddress;
        /**
         * stationLatitude and stationLongitude are kept as text, so a caller must parse them, for
         * example with Double.parseDouble, before any calculation.
         */
        private String stationLatitude;
        private String stationLongitude;
        private String stationHotline;
        private String stationHeadImg;
        private String stationName;

        public String getCashPayMoney() {
            return cashPayMoney;
        }

        public void setCashPayMoney(String cashPayMoney) {
            this.cashPayMoney = cashPayMoney;
        }

        public String getOrderGuid() {
            return orderGuid;
        }

        public void setOrderGuid(String orderGuid) {
            this.orderGuid = orderGuid;
        }

        public String getOrderMahineMoney() {
            return orderMahineMoney;
        }

        public void setOrderMahineMoney(String orderMahineMoney) {
            this.orderMahineMoney = orderMahineMoney;
        }

        public String getOrderMainNo() {
            return orderMainNo;
        }

        public void setOrderMainNo(String orderMainNo) {
            this.orderMainNo = orderMainNo;
        }

        public String getOrderOperatorTime() {
            return orderOperatorTime;
        }

        public void setOrderOperatorTime(String orderOperatorTime) {
            this.orderOperatorTime = orderOperatorTime;
        }

        public String getOrderPayMoney() {
            return orderPayMoney;
        }

        public void setOrderPayMoney(String orderPayMoney) {
            this.orderPayMoney = orderPayMoney;
        }

        public int getOrderState() {
            return orderState;
        }

        public void setOrderState(int orderState) {
            this.orderState = orderState;
        }

        public String getOrderStationNo() {
            return orderStationNo;
        }

        public void setOrderStationNo(String orderStationNo) {
            this.orderStationNo = orderStationNo;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public String getStationLatitude() {
            return stationLatitude;
        }

        public void setStationLatitude(String stationLatitude) {
            this.stationLatitude = stationLatitude;
        }

        public String getStationLongitude() {
            return stationLongitude;
        }

        public void setStationLongitude(String stationLongitude) {
            this.stationLongitude = stationLongitude;
        }

        public String getStationHotline() {
            return stationHotline;
        }

        public void setStationHotline(String stationHotline) {
            this.stationHotline = stationHotline;
        }

        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public void setStationHeadImg(String stationHeadImg) {
            this.stationHeadImg = stationHeadImg;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public ContentBean() {
        }

        /**
         * orderState is read first because writeToParcel writes it first. The remaining thirteen
         * slots are all Strings, so a reordering among them would not fail. It would silently
         * place, say, the station name into orderPayMoney.
         */
        protected ContentBean(Parcel in) {
            orderState = in.readInt();
            orderStationNo = in.readString();
            orderOperatorTime = in.readString();
            stationLatitude = in.readString();
            stationHotline = in.readString();
            orderMainNo = in.readString();
            orderMahineMoney = in.readString();
            stationLongitude = in.readString();
            stationAddress = in.readString();
            cashPayMoney = in.readString();
            stationName = in.readString();
            orderPayMoney = in.readString();
            orderGuid = in.readString();
            stationHeadImg = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(orderState);
            dest.writeString(orderStationNo);
            dest.writeString(orderOperatorTime);
            dest.writeString(stationLatitude);
            dest.writeString(stationHotline);
            dest.writeString(orderMainNo);
            dest.writeString(orderMahineMoney);
            dest.writeString(stationLongitude);
            dest.writeString(stationAddress);
            dest.writeString(cashPayMoney);
            dest.writeString(stationName);
            dest.writeString(orderPayMoney);
            dest.writeString(orderGuid);
            dest.writeString(stationHeadImg);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's createTypedArrayList uses this to rebuild each order entry.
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
    }
}
