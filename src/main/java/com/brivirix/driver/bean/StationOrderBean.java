/*
 * Holds a response with an integer code, a message, a count and a list of order entries, and makes
 * the whole tree Parcelable so it can be passed between Android components. writeToParcel writes
 * code, message, count and then each entry through writeTypedList, which calls
 * ContentBean.writeToParcel. The protected Parcel constructor reads the same sequence and rebuilds
 * entries through ContentBean.CREATOR. Each entry holds eight Strings covering amounts,
 * identifiers, trade time and a nickname, with no parsing.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StationOrderBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    /**
     * Used when building an instance by hand; fields stay 0 or null until set.
     */
    public StationOrderBean(){}

    /**
     * Must read int, String, int and then the list in exactly the order writeToParcel writes them,
     * since a Parcel is read by position.
     */
    protected StationOrderBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // A null list written on the other side is restored as null, not as an empty list.
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android locates this field by the name CREATOR when unparcelling, so it has to stay public,
     * static and final under this name.
     */
    public static final Creator<StationOrderBean> CREATOR = new Creator<StationOrderBean>() {
        @Override
        public StationOrderBean createFromParcel(Parcel in) {
            return new StationOrderBean(in);
        }

        @Override
        public StationOrderBean[] newArray(int size) {
            return new StationOrderBean[size];
        }
    };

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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        dest.writeTypedList(content);
    }

    /**
     * One order entry, whose eight String fields share one write and read order in writeToParcel
     * and the Parcel constructor.
     */
    public static class ContentBean implements Parcelable {

        private String driverFavorMoney;
        private String guid;
        private String headImg;
        private String money;
        private String driverNo;
        private String tradeTime;
        private String nickName;
        private String orderSerialNo;

        /**
         * Since all eight values are Strings, a read out of order would not throw but would swap
         * values, for instance guid landing in headImg.
         */
        protected ContentBean(Parcel in) {
            driverFavorMoney = in.readString();
            guid = in.readString();
            headImg = in.readString();
            money = in.readString();
            driverNo = in.readString();
            tradeTime = in.readString();
            nickName = in.readString();
            orderSerialNo = in.readString();
        }

        public ContentBean(){}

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

        public String getDriverFavorMoney() {
            return driverFavorMoney;
        }

        public String getDriverNo() {
            return driverNo;
        }

        public String getGuid() {
            return guid;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getMoney() {
            return money;
        }

        public String getNickName() {
            return nickName;
        }

        public String getOrderSerialNo() {
            return orderSerialNo;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public void setDriverFavorMoney(String driverFavorMoney) {
            this.driverFavorMoney = driverFavorMoney;
        }

        public void setDriverNo(String driverNo) {
            this.driverNo = driverNo;
        }

        public void setGuid(String guid) {
            this.guid = guid;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setOrderSerialNo(String orderSerialNo) {
            this.orderSerialNo = orderSerialNo;
        }

        public void setTradeTime(String tradeTime) {
            this.tradeTime = tradeTime;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(driverFavorMoney);
            dest.writeString(guid);
            dest.writeString(headImg);
            dest.writeString(money);
            dest.writeString(driverNo);
            dest.writeString(tradeTime);
            dest.writeString(nickName);
            dest.writeString(orderSerialNo);
        }
    }
}
