/*
 * Holds a response made of an integer code, a message, a count and a list of per-station discount
 * entries, and lets the whole tree travel through an Android Parcel. The outer writeToParcel
 * writes the three scalars and then hands each list element to ContentBean.writeToParcel through
 * writeTypedList. The protected Parcel constructor reads them back in the same order and rebuilds
 * the list through ContentBean.CREATOR. Both classes keep a public no-argument constructor, so
 * instances can also be built empty and filled through setters. Every entry value, including the
 * money and rate fields, is carried as a String with no parsing.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StationDiscountBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    /**
     * Reads fields in exactly the order writeToParcel writes them: int, String, int, then the
     * typed list. Parcel data is positional, so swapping two reads of different types, such as
     * message and count, would misread every value after them.
     */
    protected StationDiscountBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // Needs ContentBean.CREATOR to build each element, and a null list written by
        // writeTypedList comes back as null rather than as an empty list.
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Leaves code and count at 0 and message and content null until the setters run.
     */
    public StationDiscountBean() {

    }

    /**
     * The Android framework finds this public static field by the name CREATOR when unparcelling,
     * so renaming or removing it stops instances from being read back.
     */
    public static final Creator<StationDiscountBean> CREATOR = new Creator<StationDiscountBean>() {
        @Override
        public StationDiscountBean createFromParcel(Parcel in) {
            return new StationDiscountBean(in);
        }

        @Override
        public StationDiscountBean[] newArray(int size) {
            return new StationDiscountBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it are seen by this bean and by any
     * later writeToParcel.
     */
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
     * One station's discount entry, whose ten String fields are written and read in declaration
     * order.
     */
    public static class ContentBean implements Parcelable {

        private String stationName;
        private String driverFavorMoney;
        private String driverPayMoney;
        private String stationPrice;
        private String stationGasMoney;
        private String stationComFavorRate;
        private String plamFixFavorRate;
        private String stationPlamFavorRate;
        private String stationNo;
        private String cashPayMoney;

        /**
         * Reads the ten strings in the order writeToParcel writes them. Because every field is a
         * String, a reordering would not fail; it would silently put values into the wrong fields,
         * for example driverPayMoney into driverFavorMoney.
         */
        protected ContentBean(Parcel in) {
            stationName = in.readString();
            driverFavorMoney = in.readString();
            driverPayMoney = in.readString();
            stationPrice = in.readString();
            stationGasMoney = in.readString();
            stationComFavorRate = in.readString();
            plamFixFavorRate = in.readString();
            stationPlamFavorRate = in.readString();
            stationNo = in.readString();
            cashPayMoney = in.readString();
        }

        public ContentBean() {
        }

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

        public String getCashPayMoney() {
            return cashPayMoney;
        }

        public String getDriverFavorMoney() {
            return driverFavorMoney;
        }

        public String getDriverPayMoney() {
            return driverPayMoney;
        }

        public String getPlamFixFavorRate() {
            return plamFixFavorRate;
        }

        public String getStationComFavorRate() {
            return stationComFavorRate;
        }

        public String getStationGasMoney() {
            return stationGasMoney;
        }

        public String getStationName() {
            return stationName;
        }

        public String getStationNo() {
            return stationNo;
        }

        public String getStationPlamFavorRate() {
            return stationPlamFavorRate;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        public void setCashPayMoney(String cashPayMoney) {
            this.cashPayMoney = cashPayMoney;
        }

        public void setDriverFavorMoney(String driverFavorMoney) {
            this.driverFavorMoney = driverFavorMoney;
        }

        public void setDriverPayMoney(String driverPayMoney) {
            this.driverPayMoney = driverPayMoney;
        }

        public void setPlamFixFavorRate(String plamFixFavorRate) {
            this.plamFixFavorRate = plamFixFavorRate;
        }

        public void setStationComFavorRate(String stationComFavorRate) {
            this.stationComFavorRate = stationComFavorRate;
        }

        public void setStationGasMoney(String stationGasMoney) {
            this.stationGasMoney = stationGasMoney;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public void setStationPlamFavorRate(String stationPlamFavorRate) {
            this.stationPlamFavorRate = stationPlamFavorRate;
        }

        public void setStationPrice(String stationPrice) {
            this.stationPrice = stationPrice;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(stationName);
            dest.writeString(driverFavorMoney);
            dest.writeString(driverPayMoney);
            dest.writeString(stationPrice);
            dest.writeString(stationGasMoney);
            dest.writeString(stationComFavorRate);
            dest.writeString(plamFixFavorRate);
            dest.writeString(stationPlamFavorRate);
            dest.writeString(stationNo);
            dest.writeString(cashPayMoney);
        }
    }
}
