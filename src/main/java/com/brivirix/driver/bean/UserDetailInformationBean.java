/*
 * Holds a profile response as a code, a message, a count and a list of ContentBean entries, with
 * setters to fill it and getters to read it back. Both the outer class and ContentBean implement
 * Parcelable so a whole response can be passed between Android components. writeToParcel flattens
 * the fields in a fixed order, and the Parcel constructor, reached through each CREATOR, reads
 * them back in that same order. The outer class writes its list through ContentBean.writeToParcel
 * and rebuilds it through ContentBean.CREATOR, so the two classes must change together.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 个人资料信息
 */
public class UserDetailInformationBean implements Parcelable {

    private int code;
    private String message;
    /**
     * Kept apart from content; nothing here keeps it equal to the list size, so neither should be
     * assumed to match the other.
     */
    private int count;
    /**
     * May be null; a null list survives parcelling as null, because writeTypedList writes a null
     * marker and createTypedArrayList returns null when it reads one.
     */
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

    /**
     * One profile entry. All fields are Strings except state and userType, which are ints, and
     * every field is parcelled, so a new field must be added to writeToParcel and to the Parcel
     * constructor at the same position.
     */
    public static class ContentBean implements Parcelable {

        private String carNo;
        private String urgentPerson;
        private String headImg;
        private String models;
        private String age;
        private String line;
        private String iDNoImg;
        private String driverSolt;
        private String iDNo;
        private String gender;
        private String phoneNum;
        private String stationCollection;
        private String urgentTel;
        /**
         * One of only two int fields: unlike the Strings it cannot be null and stays 0 when never
         * set.
         */
        private int state;
        private String driverName;
        private int userType;
        private String operatTime;
        private String nickName;
        private String loginName;
        private String operator;
        private String companyName;
        private String consume;
        private String email;

        public String getCarNo() {
            return carNo;
        }

        public void setCarNo(String carNo) {
            this.carNo = carNo;
        }

        public String getUrgentPerson() {
            return urgentPerson;
        }

        public void setUrgentPerson(String urgentPerson) {
            this.urgentPerson = urgentPerson;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getModels() {
            return models;
        }

        public void setModels(String models) {
            this.models = models;
        }

        public String getAge() {
            return age;
        }

        public void setAge(String age) {
            this.age = age;
        }

        public String getLine() {
            return line;
        }

        public void setLine(String line) {
            this.line = line;
        }

        public String getIDNoImg() {
            return iDNoImg;
        }

        public void setIDNoImg(String iDNoImg) {
            this.iDNoImg = iDNoImg;
        }

        public String getDriverSolt() {
            return driverSolt;
        }

        public void setDriverSolt(String driverSolt) {
            this.driverSolt = driverSolt;
        }

        public String getIDNo() {
            return iDNo;
        }

        public void setIDNo(String iDNo) {
            this.iDNo = iDNo;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public String getStationCollection() {
            return stationCollection;
        }

        public void setStationCollection(String stationCollection) {
            this.stationCollection = stationCollection;
        }

        public String getUrgentTel() {
            return urgentTel;
        }

        public void setUrgentTel(String urgentTel) {
            this.urgentTel = urgentTel;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public String getDriverName() {
            return driverName;
        }

        public void setDriverName(String driverName) {
            this.driverName = driverName;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getOperatTime() {
            return operatTime;
        }

        public void setOperatTime(String operatTime) {
            this.operatTime = operatTime;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getConsume() {
            return consume;
        }

        public void setConsume(String consume) {
            this.consume = consume;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Returns 0 because no field holds a file descriptor, which is the only special content
         * Parcelable reports.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes all 23 fields in declaration order; writeString accepts null, so unset Strings
         * come back as null. The flags argument is not consulted.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.carNo);
            dest.writeString(this.urgentPerson);
            dest.writeString(this.headImg);
            dest.writeString(this.models);
            dest.writeString(this.age);
            dest.writeString(this.line);
            dest.writeString(this.iDNoImg);
            dest.writeString(this.driverSolt);
            dest.writeString(this.iDNo);
            dest.writeString(this.gender);
            dest.writeString(this.phoneNum);
            dest.writeString(this.stationCollection);
            dest.writeString(this.urgentTel);
            // An int slot sits between Strings here, so the reader must call readInt at exactly
            // this position or every later field shifts; for example, driverName would be read
            // from the bytes written for state.
            dest.writeInt(this.state);
            dest.writeString(this.driverName);
            dest.writeInt(this.userType);
            dest.writeString(this.operatTime);
            dest.writeString(this.nickName);
            dest.writeString(this.loginName);
            dest.writeString(this.operator);
            dest.writeString(this.companyName);
            dest.writeString(this.consume);
            dest.writeString(this.email);
        }

        /**
         * Used to build an entry with setters; every String starts null and both ints start at 0.
         */
        public ContentBean() {
        }

        /**
         * Parcel values carry no names, so only the order of these reads, matching writeToParcel,
         * decides which value lands in which field.
         */
        protected ContentBean(Parcel in) {
            this.carNo = in.readString();
            this.urgentPerson = in.readString();
            this.headImg = in.readString();
            this.models = in.readString();
            this.age = in.readString();
            this.line = in.readString();
            this.iDNoImg = in.readString();
            this.driverSolt = in.readString();
            this.iDNo = in.readString();
            this.gender = in.readString();
            this.phoneNum = in.readString();
            this.stationCollection = in.readString();
            this.urgentTel = in.readString();
            this.state = in.readInt();
            this.driverName = in.readString();
            this.userType = in.readInt();
            this.operatTime = in.readString();
            this.nickName = in.readString();
            this.loginName = in.readString();
            this.operator = in.readString();
            this.companyName = in.readString();
            this.consume = in.readString();
            this.email = in.readString();
        }

        /**
         * Android looks up this static field to rebuild single entries, and the outer Parcel
         * constructor passes it to createTypedArrayList to rebuild the list.
         */
        public static final Creator<ContentBean> CREATOR = new Creator<ContentBean>() {
            @Override
            public ContentBean createFromParcel(Parcel source) {
                return new ContentBean(source);
            }

            @Override
            public ContentBean[] newArray(int size) {
                // Only allocates the array; every slot stays null until the caller fills it.
                return new ContentBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes code, message and count, then the list, whose entries are written by
     * ContentBean.writeToParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.message);
        dest.writeInt(this.count);
        // writeTypedList writes the size, then a presence marker before each entry, so null
        // elements inside the list are kept.
        dest.writeTypedList(this.content);
    }

    /**
     * Used to fill a response with setters; content stays null until it is set.
     */
    public UserDetailInformationBean() {
    }

    /**
     * Mirrors writeToParcel step for step: an int, a String, an int, then the typed list.
     */
    protected UserDetailInformationBean(Parcel in) {
        this.code = in.readInt();
        this.message = in.readString();
        this.count = in.readInt();
        // Builds an ArrayList through ContentBean.CREATOR, or yields null when the writer had a
        // null list.
        this.content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Static creator that Parcel and Bundle reads look up to rebuild a whole response.
     */
    public static final Creator<UserDetailInformationBean> CREATOR = new Creator<UserDetailInformationBean>() {
        @Override
        public UserDetailInformationBean createFromParcel(Parcel source) {
            return new UserDetailInformationBean(source);
        }

        @Override
        public UserDetailInformationBean[] newArray(int size) {
            return new UserDetailInformationBean[size];
        }
    };
}
