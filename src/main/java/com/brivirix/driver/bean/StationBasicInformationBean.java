/*
 * Holds a station-list response, made of an int code, a message, an int count and a list of
 * station entries, and moves it between Android components through a Parcel. Parcel stores values
 * by position with no field names, so writeToParcel and the protected Parcel constructor must
 * handle the same fields in the same order. The nested ContentBean follows that rule for its own
 * 22 values. The outer bean delegates each list element to ContentBean through writeTypedList and
 * createTypedArrayList with ContentBean.CREATOR. The no-argument constructor and the setters let
 * other code fill a bean field by field before it is parceled.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StationBasicInformationBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public StationBasicInformationBean() {
    }

    /**
     * Returns 0 because none of the values written below is a file descriptor, so the
     * CONTENTS_FILE_DESCRIPTOR flag is never reported.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order is code, message, count, content, and the Parcel constructor reads in
     * exactly that order. A new field needs a write and a read at matching positions, or every
     * value after it is read from the wrong slot. A null message round-trips as null through
     * writeString/readString. A null content list is written as a -1 length and comes back as
     * null, not as an empty list.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        dest.writeTypedList(this.content);
    }

    /**
     * Used by CREATOR when a parcel is unpacked. It mirrors writeToParcel step by step: int,
     * String, int, then the typed list. Reading an int where a String was written would not throw
     * a clear error; it would misalign every later read.
     */
    protected StationBasicInformationBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Builds a new ArrayList and calls ContentBean.CREATOR once per element. For example, a
        // parcel written from a 3-entry list yields a fresh 3-entry list of new ContentBean
        // objects, not the original instances.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android looks up this public static field by the exact name CREATOR when unparceling.
     * Renaming it, or making it non-public, breaks every read of this type from a Parcel.
     */
    public static final Creator<StationBasicInformationBean> CREATOR = new Creator<StationBasicInformationBean>() {
        @Override public StationBasicInformationBean createFromParcel(Parcel source) {
            return new StationBasicInformationBean(source);
        }

        // Only allocates an array of nulls of the requested size; the framework fills it
        // afterwards by calling createFromParcel per slot.
        @Override public StationBasicInformationBean[] newArray(int size) {
            return new StationBasicInformationBean[size];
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
     * Returns the stored list itself, so changes made through it change this bean. It is null
     * until setContent or the Parcel constructor assigns a list.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One station entry in the list. All of its values are held as Strings except isCollection,
     * which is a boolean. It parcels itself independently, so the outer bean only needs its
     * CREATOR.
     */
    public static class ContentBean implements Parcelable {

        private String lowerStationPrice;
        private String stationServiceTerm;
        private String gasCount;
        private String stationFuelType;
        /**
         * The only non-String field here. It defaults to false on a bean built with the
         * no-argument constructor.
         */
        private boolean isCollection;
        private String stationGunTotal;
        private String stationImg;
        private String avgEvaluateGrade;
        private String cooperativeState;
        private String stationNo;
        private String stationName;
        private String stationLatitude;
        private String driverPayPrice;
        private String serviceImgUrl;
        private String stationPrice;
        private String stationAddress;
        private String stationHotline;
        private String stationHeadImg;
        private String iSConStore;
        private String stationFuleUnit;
        private String stationLongitude;
        private String serviceContent;

        public ContentBean() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * Writes 22 values in declaration order; the Parcel constructor below reads them in the
         * same sequence. Because 21 of them are Strings, swapping two writes would not fail at
         * runtime; it would silently move each value into the other field.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.lowerStationPrice);
            dest.writeString(this.stationServiceTerm);
            dest.writeString(this.gasCount);
            dest.writeString(this.stationFuelType);
            // Parcel has no boolean writer used here, so the flag goes out as one byte, 1 for true
            // and 0 for false.
            dest.writeByte(this.isCollection ? (byte) 1 : (byte) 0);
            dest.writeString(this.stationGunTotal);
            dest.writeString(this.stationImg);
            dest.writeString(this.avgEvaluateGrade);
            dest.writeString(this.cooperativeState);
            dest.writeString(this.stationNo);
            dest.writeString(this.stationName);
            dest.writeString(this.stationLatitude);
            dest.writeString(this.driverPayPrice);
            dest.writeString(this.serviceImgUrl);
            dest.writeString(this.stationPrice);
            dest.writeString(this.stationAddress);
            dest.writeString(this.stationHotline);
            dest.writeString(this.stationHeadImg);
            dest.writeString(this.iSConStore);
            dest.writeString(this.stationFuleUnit);
            dest.writeString(this.stationLongitude);
            dest.writeString(this.serviceContent);
        }

        /**
         * Reads back in the order of writeToParcel. Any field added to only one of the two methods
         * shifts every later String into the wrong field.
         */
        protected ContentBean(Parcel in) {
            this.lowerStationPrice = in.readString();
            this.stationServiceTerm = in.readString();
            this.gasCount = in.readString();
            this.stationFuelType = in.readString();
            // Any nonzero byte counts as true, so only an exact 0 restores false.
            this.isCollection = in.readByte() != 0;
            this.stationGunTotal = in.readString();
            this.stationImg = in.readString();
            this.avgEvaluateGrade = in.readString();
            this.cooperativeState = in.readString();
            this.stationNo = in.readString();
            this.stationName = in.readString();
            this.stationLatitude = in.readString();
            this.driverPayPrice = in.readString();
            this.serviceImgUrl = in.readString();
            this.stationPrice = in.readString();
            this.stationAddress = in.readString();
            this.stationHotline = in.readString();
            this.stationHeadImg = in.readString();
            this.iSConStore = in.readString();
            this.stationFuleUnit = in.readString();
            this.stationLongitude = in.readString();
            this.serviceContent = in.readString();
        }

        /**
         * Used by the outer bean's createTypedArrayList to rebuild each list element. It follows
         * the same naming requirement as the outer CREATOR.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        public String getLowerStationPrice() {
            return lowerStationPrice;
        }

        public void setLowerStationPrice(String lowerStationPrice) {
            this.lowerStationPrice = lowerStationPrice;
        }

        public String getStationServiceTerm() {
            return stationServiceTerm;
        }

        public void setStationServiceTerm(String stationServiceTerm) {
            this.stationServiceTerm = stationServiceTerm;
        }

        public String getGasCount() {
            return gasCount;
        }

        public void setGasCount(String gasCount) {
            this.gasCount = gasCount;
        }

        public String getStationFuelType() {
            return stationFuelType;
        }

        public void setStationFuelType(String stationFuelType) {
            this.stationFuelType = stationFuelType;
        }

        /**
         * Returns the same value that writeToParcel encodes as a byte. After a round trip it
         * equals the original only because 1/0 maps back through the != 0 test.
         */
        public boolean isIsCollection() {
            return isCollection;
        }

        public void setIsCollection(boolean isCollection) {
            this.isCollection = isCollection;
        }

        public String getStationGunTotal() {
            return stationGunTotal;
        }

        public void setStationGunTotal(String stationGunTotal) {
            this.stationGunTotal = stationGunTotal;
        }

        public String getStationImg() {
            return stationImg;
        }

        public void setStationImg(String stationImg) {
            this.stationImg = stationImg;
        }

        public String getAvgEvaluateGrade() {
            return avgEvaluateGrade;
        }

        public void setAvgEvaluateGrade(String avgEvaluateGrade) {
            this.avgEvaluateGrade = avgEvaluateGrade;
        }

        public String getCooperativeState() {
            return cooperativeState;
        }

        public void setCooperativeState(String cooperativeState) {
            this.cooperativeState = cooperativeState;
        }

        public String getStationNo() {
            return stationNo;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getStationLatitude() {
            return stationLatitude;
        }

        public void setStationLatitude(String stationLatitude) {
            this.stationLatitude = stationLatitude;
        }

        public String getDriverPayPrice() {
            return driverPayPrice;
        }

        public void setDriverPayPrice(String driverPayPrice) {
            this.driverPayPrice = driverPayPrice;
        }

        public String getServiceImgUrl() {
            return serviceImgUrl;
        }

        public void setServiceImgUrl(String serviceImgUrl) {
            this.serviceImgUrl = serviceImgUrl;
        }

        public String getStationPrice() {
            return stationPrice;
        }

        public void setStationPrice(String stationPrice) {
            this.stationPrice = stationPrice;
        }

        public String getStationAddress() {
            return stationAddress;
        }

        public void setStationAddress(String stationAddress) {
            this.stationAddress = stationAddress;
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

        public String getISConStore() {
            return iSConStore;
        }

        public void setISConStore(String iSConStore) {
            this.iSConStore = iSConStore;
        }

        /**
         * Stored as a String in this entry type. StationDetailInformationBean.ContentBean stores a
         * field of the same name as an int, so copying between the two needs a conversion.
         */
        public String getStationFuleUnit() {
            return stationFuleUnit;
        }

        public void setStationFuleUnit(String stationFuleUnit) {
            this.stationFuleUnit = stationFuleUnit;
        }

        /**
         * Coordinates are carried as text here. Callers must parse latitude and longitude before
         * doing any numeric use, and a null stays null through parceling.
         */
        public String getStationLongitude() {
            return stationLongitude;
        }

        public void setStationLongitude(String stationLongitude) {
            this.stationLongitude = stationLongitude;
        }

        public String getServiceContent() {
            return serviceContent;
        }

        /**
         * Last of the 22 accessors. Like the others, it assigns the reference directly, with no
         * trimming or null check.
         */
        public void setServiceContent(String serviceContent) {
            this.serviceContent = serviceContent;
        }
    }
}
