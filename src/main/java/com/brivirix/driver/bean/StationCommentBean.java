/*
 * Holds a response of comments about stations, made of an int code, a message, an int count and a
 * list of comment entries, and carries it through Android Parcels. The outer bean writes its four
 * values in a fixed order and hands the list to the nested ContentBean through its CREATOR.
 * ContentBean writes and reads its 11 String fields positionally. Setters and the no-argument
 * constructor let a bean be filled before it is parceled.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class StationCommentBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public StationCommentBean() {
    }

    /**
     * No value written here is a file descriptor, so no content flags are reported.
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * The order is code, message, count, content, and it must match the reads in the Parcel
     * constructor one for one. A null content list is written as length -1 and restored as null.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        dest.writeTypedList(this.content);
    }

    /**
     * Mirrors writeToParcel exactly; a mismatch in order or type misaligns every later read.
     */
    protected StationCommentBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Creates a new ArrayList with one ContentBean per written element, each rebuilt by
        // ContentBean.CREATOR.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android finds this field by its exact name CREATOR when unpacking a StationCommentBean from
     * a Parcel.
     */
    public static final Creator<StationCommentBean> CREATOR = new Creator<StationCommentBean>() {
        @Override public StationCommentBean createFromParcel(Parcel source) {
            return new StationCommentBean(source);
        }

        @Override public StationCommentBean[] newArray(int size) {
            return new StationCommentBean[size];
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
     * Returns the internal list reference, which is null until assigned, so callers must check it
     * before iterating.
     */
    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * One comment entry. All 11 values are Strings, so the parcel layout is simply 11 consecutive
     * strings in declaration order.
     */
    public static class ContentBean implements Parcelable {

        private String headImg;
        private String evaluatePerson;
        private String stationNo;
        private String gUID;
        private String evaluateTime;
        private String stationName;
        private String evaluateGrade;
        private String nickName;
        private String evaluateLabel;
        private String evaluateContent;
        private String orderNum;

        public ContentBean() {
        }

        @Override public int describeContents() {
            return 0;
        }

        /**
         * All 11 writes are writeString calls, so a reordering here compiles and runs but moves
         * values into other fields on read. The constructor below must follow the same sequence.
         */
        @Override public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.headImg);
            dest.writeString(this.evaluatePerson);
            dest.writeString(this.stationNo);
            dest.writeString(this.gUID);
            dest.writeString(this.evaluateTime);
            dest.writeString(this.stationName);
            dest.writeString(this.evaluateGrade);
            dest.writeString(this.nickName);
            dest.writeString(this.evaluateLabel);
            dest.writeString(this.evaluateContent);
            dest.writeString(this.orderNum);
        }

        /**
         * Reads the 11 Strings in the order they were written, and null values come back as null.
         */
        protected ContentBean(Parcel in) {
            this.headImg = in.readString();
            this.evaluatePerson = in.readString();
            this.stationNo = in.readString();
            this.gUID = in.readString();
            this.evaluateTime = in.readString();
            this.stationName = in.readString();
            this.evaluateGrade = in.readString();
            this.nickName = in.readString();
            this.evaluateLabel = in.readString();
            this.evaluateContent = in.readString();
            this.orderNum = in.readString();
        }

        /**
         * Passed by the outer bean to createTypedArrayList to rebuild each comment entry.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override public ContentBean[] newArray(int size) {
                return new ContentBean[size];
            }
        };

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getEvaluatePerson() {
            return evaluatePerson;
        }

        public void setEvaluatePerson(String evaluatePerson) {
            this.evaluatePerson = evaluatePerson;
        }

        public String getStationNo() {
            return stationNo;
        }

        public void setStationNo(String stationNo) {
            this.stationNo = stationNo;
        }

        public String getGUID() {
            return gUID;
        }

        public void setGUID(String gUID) {
            this.gUID = gUID;
        }

        public String getEvaluateTime() {
            return evaluateTime;
        }

        public void setEvaluateTime(String evaluateTime) {
            this.evaluateTime = evaluateTime;
        }

        public String getStationName() {
            return stationName;
        }

        public void setStationName(String stationName) {
            this.stationName = stationName;
        }

        public String getEvaluateGrade() {
            return evaluateGrade;
        }

        public void setEvaluateGrade(String evaluateGrade) {
            this.evaluateGrade = evaluateGrade;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getEvaluateLabel() {
            return evaluateLabel;
        }

        public void setEvaluateLabel(String evaluateLabel) {
            this.evaluateLabel = evaluateLabel;
        }

        public String getEvaluateContent() {
            return evaluateContent;
        }

        public void setEvaluateContent(String evaluateContent) {
            this.evaluateContent = evaluateContent;
        }

        /**
         * Last accessor of the entry. Every getter in this type returns the stored reference with
         * no conversion.
         */
        public String getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(String orderNum) {
            this.orderNum = orderNum;
        }
    }
}
