/*
 * Holds a station-detail response, made of an int code, a message, an int count and a list of
 * detail entries, and moves it through Android Parcels. The outer bean writes its values in a
 * fixed order and delegates each list element to the nested ContentBean via its CREATOR.
 * ContentBean has the same 22 field names as StationBasicInformationBean's entry, but declares and
 * parcels them in a different order and keeps stationFuleUnit as an int. Its parcel layout
 * therefore differs, and each CREATOR reads only parcels written by its own type.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StationDetailInformationBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public StationDetailInformationBean() {
    }

    /**
     * No written value is a file descriptor, so 0 is returned.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order is code, message, count, content, matched by the reads in the Parcel constructor.
     * A null content list is written as length -1 and read back as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        dest.writeTypedList(this.content);
    }

    /**
     * Reads in the same order as writeToParcel; any mismatch shifts every later value.
     */
    protected StationDetailInformationBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Produces a new ArrayList, with each element rebuilt through ContentBean.CREATOR.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Required under this exact name for Android to unparcel the bean.
     */
    public static final Creator<StationDetailInformationBean> CREATOR = new Creator<StationDetailInformationBean>() {
        @Override public StationDetailInformationBean createFromParcel(Parcel source) {
            return new StationDetailInformationBean(source);
        }

        @Override public StationDetailInformationBean[] newArray(int size) {
            return new StationDetailInformationBean[size];
        }
    };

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

    /**
     * Returns the stored list itself, which may be null until assigned.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }


    /**
     * One detail entry. Its write order follows this class's field order, not the order used by
     * StationBasicInformationBean.ContentBean.
     */
    public static class ContentBean implements Parcelable {

        private String gasCount;
        private String serviceImgUrl;
        private String stationFuelType;
        private String stationName;
        /**
         * An int here rather than a String, so an unset value is 0 instead of null and cannot
         * represent "absent".
         */
        private int stationFuleUnit;
        private String iSConStore;
        private String stationImg;
        private String lowerStationPrice;
        private String stationAddress;
        private String stationLatitude;
        private String avgEvaluateGrade;
        private String stationGunTotal;
        private String stationHeadImg;
        private boolean isCollection;
        private String stationLongitude;
        private String stationNo;
        private String cooperativeState;
        private String serviceContent;
        private String driverPayPrice;
        private String stationServiceTerm;
        private String stationHotline;
        private String stationPrice;

        public ContentBean() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes 22 values: 20 Strings, one int and one byte, in declaration order. The Parcel
         * constructor reads the same sequence, so each typed read lines up with its write.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gasCount);
            dest.writeString(this.serviceImgUrl);
            dest.writeString(this.stationFuelType);
            dest.writeString(this.stationName);
            // Written with writeInt to match the int field. Changing the field to a String would
            // require changing both this line and the matching readInt.
            dest.writeInt(this.stationFuleUnit);
            dest.writeString(this.iSConStore);
            dest.writeString(this.stationImg);
            dest.writeString(this.lowerStationPrice);
            dest.writeString(this.stationAddress);
            dest.writeString(this.stationLatitude);
            dest.writeString(this.avgEvaluateGrade);
            dest.writeString(this.stationGunTotal);
            dest.writeString(this.stationHeadImg);
            // The boolean goes out as one byte, 1 or 0.
            dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);
            dest.writeString(this.stationLongitude);
            dest.writeString(this.stationNo);
            dest.writeString(this.cooperativeState);
            dest.writeString(this.serviceContent);
            dest.writeString(this.driverPayPrice);
            dest.writeString(this.stationServiceTerm);
            dest.writeString(this.stationHotline);
            dest.writeString(this.stationPrice);
        }

        /**
         * Mirrors writeToParcel read for read. Reading stationFuleUnit with readString instead of
         * readInt would misalign every later field.
         */
        protected ContentBean(Parcel in) {
            this.gasCount = in.readString();
            this.serviceImgUrl = in.readString();
            this.stationFuelType = in.readString();
            this.stationName = in.readString();
            // Restores the int written by writeInt. An entry never assigned a value round-trips as
            // 0.
            this.stationFuleUnit = in.readInt();
            this.iSConStore = in.readString();
            this.stationImg = in.readString();
            this.lowerStationPrice = in.readString();
            this.stationAddress = in.readString();
            this.stationLatitude = in.readString();
            this.avgEvaluateGrade = in.readString();
            this.stationGunTotal = in.readString();
            this.stationHeadImg = in.readString();
            // Any nonzero byte becomes true, and 0 becomes false.
            this.isCollection = in.readByte() != 0;
            this.stationLongitude = in.readString();
            this.stationNo = in.readString();
            this.cooperativeState = in.readString();
            this.serviceContent = in.readString();
            this.driverPayPrice = in.readString();
            this.stationServiceTerm = in.readString();
            this.stationHotline = in.readString();
            this.stationPrice = in.readString();
        }

        /**
         * Used by the outer bean's createTypedArrayList for each entry.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        public String getGasCount() {
            return gasCount;
        }

        public void setGasCount(String gasCount) {
            this.gasCount = gasCount;
        }

        public String getServiceImgUrl() {
            return serviceImgUrl;
        }

        public void setServiceImgUrl(String serviceImgUrl) {
            this.serviceImgUrl = serviceImgUrl;
        }

        public String getStationFuelType() {
            return stationFuelType;
        }

        public void setStationFuelType(String stationFuelType) {
            this.stationFuelType = stationFuelType;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        /**
         * Returns a primitive int, so callers get 0 rather than null when no value was set.
         */
        public int getStationFuleUnit() {
            return stationFuleUnit;
        }

        public void setStationFuleUnit(int stationFuleUnit) {
            this.stationFuleUnit = stationFuleUnit;
        }

        public String getISConStore() {
            return iSConStore;
        }

        public void setISConStore(String iSConStore) {
            this.iSConStore = iSConStore;
        }

        public String getStationImg() {
            return stationImg;
        }

        public void setStationImg(String stationImg) {
            this.stationImg = stationImg;
        }

        public String getLowerStationPrice() {
            return lowerStationPrice;
        }

        public void setLowerStationPrice(String lowerStationPrice) {
            this.lowerStationPrice = lowerStationPrice;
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

        public String getAvgEvaluateGrade() {
            return avgEvaluateGrade;
        }

        public void setAvgEvaluateGrade(String avgEvaluateGrade) {
            this.avgEvaluateGrade = avgEvaluateGrade;
        }

        public String getStationGunTotal() {
            return stationGunTotal;
        }

        public void setStationGunTotal(String stationGunTotal) {
            this.stationGunTotal = stationGunTotal;
        }

        public String getStationHeadImg() {
            return stationHeadImg;
        }

        public void setStationHeadImg(String stationHeadImg) {
            this.stationHeadImg = stationHeadImg;
        }

        /**
         * Returns the flag restored from a single byte during unparceling.
         */
        public boolean isIsCollection() {
            return isCollection;
        }

        public void setIsCollection(boolean isCollection) {
            this.isCollection = isCollection;
        }

        public String getStationLongitude() {
            return stationLongitude;
        }

        public void setStationLongitude(String stationLongitude) {
            this.stationLongitude = stationLongitude;
        }

        public String getStationNo() {
            return stationNo;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public String getCooperativeState() {
            return cooperativeState;
        }

        public void setCooperativeState(String cooperativeState) {
            this.cooperativeState = cooperativeState;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }

        public String getDriverPayPrice() {
            return driverPayPrice;
        }

        public void setDriverPayPrice(String driverPayPrice) {
            this.driverPayPrice = driverPayPrice;
        }

        public String getStationServiceTerm() {
            return stationServiceTerm;
        }

        public void setStationServiceTerm(String stationServiceTerm) {
            this.stationServiceTerm = stationServiceTerm;
        }

        public String getStationHotline() {
            return stationHotline;
        }

        public void setStationHotline(String stationHotline) {
            this.stationHotline = stationHotline;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        /**
         * Last accessor. Like the rest, it stores the given reference as is.
         */
        public void setStationPrice(String stationPrice) {
            this.stationPrice = stationPrice;
        }
    }
}
