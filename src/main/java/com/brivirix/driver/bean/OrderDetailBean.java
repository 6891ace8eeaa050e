/*
 * Holds an order detail response and carries it between Android components as a Parcel. The outer
 * OrderDetailBean wraps code, message and count around a list of ContentBean records.
 * writeToParcel writes the header values and then the list, with each element writing its own
 * fields. CREATOR reads everything back in the same sequence through the protected constructors.
 * Every ContentBean field is a String, so each nested record is parceled as sixteen Strings in a
 * fixed order, and the paired read and write sequences must be edited together.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class OrderDetailBean implements Parcelable {

    private int code;
    private String message;
    /**
     * count is stored on its own and is not derived from or checked against content.size().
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

    public OrderDetailBean() {
    }

    /**
     * Reads int, String, int, then the typed list, mirroring writeToParcel; changing one side
     * alone shifts every later value.
     */
    protected OrderDetailBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // Uses the nested OrderDetailBean.ContentBean.CREATOR to build each element from the
        // length-prefixed list. A list written as null comes back as null, not as an empty list.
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
     * Android locates this static field by name to unparcel OrderDetailBean, and newArray supplies
     * arrays of the type.
     */
    public static final Creator<OrderDetailBean> CREATOR = new Creator<OrderDetailBean>() {
        @Override
        public OrderDetailBean createFromParcel(Parcel in) {
            return new OrderDetailBean(in);
        }

        @Override
        public OrderDetailBean[] newArray(int size) {
            return new OrderDetailBean[size];
        }
    };

    /**
     * One order detail record. Unlike OrderBean.ContentBean, it keeps orderState as a String and
     * adds fields such as orderFavorNo, orderType and orderPayType. The two nested classes share a
     * simple name but are not interchangeable.
     */
    public static class ContentBean implements Parcelable{
        /**
         * orderFavorMoney : 优惠金额
         * orderPayTime : 支付时间
         * orderOperatorTime : 订单操作时间
         * orderState : 订单状态
         * orderGuid : 订单号
         * orderPayType : 支付类型
         * orderPayMoney : 支付金额
         * orderStationNo : 站点ID号
         * orderMainNo : 机器编号
         * orderPayInteger : 充值积分
         * stationHeadImg : 站点头像
         * stationName : 站点名称
         */

        private String orderFavorNo;
        /**
         * This field is spelled orderMachineMoney here but orderMahineMoney in OrderBean, so the
         * getter names differ between the two classes.
         */
        private String orderMachineMoney;
        private String stationAddress;
        private String orderType;
        private String orderFavorMoney;
        private String orderPayTime;
        private String orderOperatorTime;
        /**
         * Held as a String, so checks against it need equals or Integer.parseInt rather than ==.
         */
        private String orderState;
        private String orderGuid;
        private String orderPayType;
        private String orderPayMoney;
        private String orderStationNo;
        private String orderMainNo;
        /**
         * orderPayInteger is a String despite its name, so any arithmetic on it needs parsing
         * first, which throws NumberFormatException on non-numeric text.
         */
        private String orderPayInteger;
        private String stationHeadImg;
        private String stationName;

        public String getOrderFavorNo() {
            return orderFavorNo;
        }

        public void setOrderFavorNo(String orderFavorNo) {
            this.orderFavorNo = orderFavorNo;
        }

        public String getOrderMachineMoney() {
            return orderMachineMoney;
        }

        public void setOrderMachineMoney(String orderMachineMoney) {
            this.orderMachineMoney = orderMachineMoney;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
        }

        public String getOrderType() {
            return orderType;
        }

        public void setOrderType(String orderType) {
            this.orderType = orderType;
        }

        public String getOrderFavorMoney() {
            return orderFavorMoney;
        }

        public void setOrderFavorMoney(String orderFavorMoney) {
            this.orderFavorMoney = orderFavorMoney;
        }

        public String getOrderPayTime() {
            return orderPayTime;
        }

        public void setOrderPayTime(String orderPayTime) {
            this.orderPayTime = orderPayTime;
        }

        public String getOrderOperatorTime() {
            return orderOperatorTime;
        }

        public void setOrderOperatorTime(String orderOperatorTime) {
            this.orderOperatorTime = orderOperatorTime;
        }

        public String getOrderState() {
            return orderState;
        }

        public void setOrderState(String orderState) {
            this.orderState = orderState;
        }

        public String getOrderGuid() {
            return orderGuid;
        }

        public void setOrderGuid(String orderGuid) {
            this.orderGuid = orderGuid;
        }

        public String getOrderPayType() {
            return orderPayType;
        }

        public void setOrderPayType(String orderPayType) {
            this.orderPayType = orderPayType;
        }

        public String getOrderPayMoney() {
            return orderPayMoney;
        }

        public void setOrderPayMoney(String orderPayMoney) {
            this.orderPayMoney = orderPayMoney;
        }

        public String getOrderStationNo() {
            return orderStationNo;
        }

        public void setOrderStationNo(String orderStationNo) {
            this.orderStationNo = orderStationNo;
        }

        public String getOrderMainNo() {
            return orderMainNo;
        }

        public void setOrderMainNo(String orderMainNo) {
            this.orderMainNo = orderMainNo;
        }

        public String getOrderPayInteger() {
            return orderPayInteger;
        }

        public void setOrderPayInteger(String orderPayInteger) {
            this.orderPayInteger = orderPayInteger;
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
         * Reads the sixteen Strings in exactly the order writeToParcel wrote them. Because every
         * slot has the same type, a mismatch would not throw. If the reads of orderFavorMoney and
         * orderPayTime were swapped, each would silently hold the other's value.
         */
        protected ContentBean(Parcel in) {
            orderFavorNo = in.readString();
            orderMachineMoney = in.readString();
            stationAddress = in.readString();
            orderType = in.readString();
            orderFavorMoney = in.readString();
            orderPayTime = in.readString();
            orderOperatorTime = in.readString();
            orderState = in.readString();
            orderGuid = in.readString();
            orderPayType = in.readString();
            orderPayMoney = in.readString();
            orderStationNo = in.readString();
            orderMainNo = in.readString();
            orderPayInteger = in.readString();
            stationHeadImg = in.readString();
            stationName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(orderFavorNo);
            dest.writeString(orderMachineMoney);
            dest.writeString(stationAddress);
            dest.writeString(orderType);
            dest.writeString(orderFavorMoney);
            dest.writeString(orderPayTime);
            dest.writeString(orderOperatorTime);
            dest.writeString(orderState);
            dest.writeString(orderGuid);
            dest.writeString(orderPayType);
            dest.writeString(orderPayMoney);
            dest.writeString(orderStationNo);
            dest.writeString(orderMainNo);
            dest.writeString(orderPayInteger);
            dest.writeString(stationHeadImg);
            dest.writeString(stationName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer createTypedArrayList calls this once per list entry when unparceling.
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
