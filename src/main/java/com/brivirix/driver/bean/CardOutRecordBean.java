/*
 * Wraps an int code, a message, an int count and a list of ContentBean records, and makes the
 * whole tree Parcelable. The outer writeToParcel writes the header fields and then hands each row
 * to ContentBean.writeToParcel through writeTypedList. The Parcel constructors read the same
 * sequence back, with CREATOR as the platform's entry point at each level. Each record is 22
 * strings with no behaviour beyond accessors, so keeping the read order equal to the write order
 * is the main rule the class keeps.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @details 卡出库实体类
 */
public class CardOutRecordBean implements Parcelable {

    /**
     * code and count are plain ints that default to 0 when never set. count is not compared with
     * the size of content anywhere in this class.
     */
    private int code;
    private String message;
    private int count;
    /**
     * May be null. A null list survives the parcel round trip as null, because writeTypedList
     * writes a marker for it and createTypedArrayList returns null when it reads that marker.
     */
    private List<ContentBean> content;

    /**
     * Creates an empty instance to be filled through the setters, with all fields at 0 or null.
     */
    public CardOutRecordBean() {
    }

    /**
     * Reads the header in the same order writeToParcel writes it. If one order changes without the
     * other, every later read lands on the wrong value.
     */
    protected CardOutRecordBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android finds this field by name. createFromParcel delegates to the Parcel constructor, and
     * newArray returns an array of null slots.
     */
    public static final Creator<CardOutRecordBean> CREATOR = new Creator<CardOutRecordBean>() {
        @Override
        public CardOutRecordBean createFromParcel(Parcel in) {
            return new CardOutRecordBean(in);
        }

        @Override
        public CardOutRecordBean[] newArray(int size) {
            return new CardOutRecordBean[size];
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

    public List<ContentBean> getContent() {
        return content;
    }

    public void setContent(List<ContentBean> content) {
        this.content = content;
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        // Each row is written by its own writeToParcel, so the nested constructor's read order
        // governs this part of the parcel too.
        dest.writeTypedList(content);
    }

    /**
     * One record row. All 22 fields are Strings, including the ones named for money and dates, so
     * formatting and parsing happen outside this class.
     */
    public static class ContentBean implements Parcelable {

        /**
         * Fields with the dD prefix keep the lowercase d, while their accessors spell it DD, as in
         * getDDOperator and setDDOperator. The setter parameters use the DD spelling too, so keep
         * the two spellings in step when renaming.
         */
        private String dDOperator;
        private String cardSumMoney;
        private String cardNo;
        /**
         * The Before and After fields come in matching groups: DriverId, DriverName and CarNo.
         * Each is stored on its own, and nothing checks that the two sides differ or are both
         * present.
         */
        private String dDBeforeDriverId;
        private String dDRemark;
        private String dDAfterDriverName;
        private String dDCompanyCode;
        private String dDOperatDate;
        private String dDOrderNo;
        /**
         * Unlike the dD fields, afterDriverPhoneNum and afterDriverHeadImg carry no prefix, and
         * their accessors follow their plain names.
         */
        private String afterDriverPhoneNum;
        private String userType;
        private String dDDeposit;
        private String cardCreateDate;
        private String dDAfterDriverId;
        private String dDCardMoney;
        private String cardLogisticsName;
        private String dDBeforeCarNo;
        private String dDCompanyName;
        private String afterDriverHeadImg;
        private String dDGUID;
        private String dDBeforeDriverName;
        private String dDAfterCarNo;

        /**
         * Creates an empty row for building by hand, with all fields null.
         */
        public ContentBean() {
        }

        /**
         * Reads the 22 strings in the exact order writeToParcel writes them. Because every field
         * has the same type, a mismatch does not fail at runtime. For example, swapping the reads
         * of cardSumMoney and cardNo silently exchanges the two values. A new field must be added
         * at the same position on both sides.
         */
        protected ContentBean(Parcel in) {
            dDOperator = in.readString();
            cardSumMoney = in.readString();
            cardNo = in.readString();
            dDBeforeDriverId = in.readString();
            dDRemark = in.readString();
            dDAfterDriverName = in.readString();
            dDCompanyCode = in.readString();
            dDOperatDate = in.readString();
            dDOrderNo = in.readString();
            afterDriverPhoneNum = in.readString();
            userType = in.readString();
            dDDeposit = in.readString();
            cardCreateDate = in.readString();
            dDAfterDriverId = in.readString();
            dDCardMoney = in.readString();
            cardLogisticsName = in.readString();
            dDBeforeCarNo = in.readString();
            dDCompanyName = in.readString();
            afterDriverHeadImg = in.readString();
            dDGUID = in.readString();
            dDBeforeDriverName = in.readString();
            dDAfterCarNo = in.readString();
        }

        /**
         * Used by createTypedArrayList in the outer Parcel constructor to build each row.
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

        public String getDDOperator() {
            return dDOperator;
        }

        public void setDDOperator(String DDOperator) {
            this.dDOperator = DDOperator;
        }

        public String getCardSumMoney() {
            return cardSumMoney;
        }

        public void setCardSumMoney(String cardSumMoney) {
            this.cardSumMoney = cardSumMoney;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getDDBeforeDriverId() {
            return dDBeforeDriverId;
        }

        public void setDDBeforeDriverId(String DDBeforeDriverId) {
            this.dDBeforeDriverId = DDBeforeDriverId;
        }

        public String getDDRemark() {
            return dDRemark;
        }

        public void setDDRemark(String DDRemark) {
            this.dDRemark = DDRemark;
        }

        public String getDDAfterDriverName() {
            return dDAfterDriverName;
        }

        public void setDDAfterDriverName(String DDAfterDriverName) {
            this.dDAfterDriverName = DDAfterDriverName;
        }

        public String getDDCompanyCode() {
            return dDCompanyCode;
        }

        public void setDDCompanyCode(String DDCompanyCode) {
            this.dDCompanyCode = DDCompanyCode;
        }

        public String getDDOperatDate() {
            return dDOperatDate;
        }

        public void setDDOperatDate(String DDOperatDate) {
            this.dDOperatDate = DDOperatDate;
        }

        public String getDDOrderNo() {
            return dDOrderNo;
        }

        public void setDDOrderNo(String DDOrderNo) {
            this.dDOrderNo = DDOrderNo;
        }

        public String getAfterDriverPhoneNum() {
            return afterDriverPhoneNum;
        }

        public void setAfterDriverPhoneNum(String afterDriverPhoneNum) {
            this.afterDriverPhoneNum = afterDriverPhoneNum;
        }

        public String getUserType() {
            return userType;
        }

        public void setUserType(String userType) {
            this.userType = userType;
        }

        public String getDDDeposit() {
            return dDDeposit;
        }

        public void setDDDeposit(String DDDeposit) {
            this.dDDeposit = DDDeposit;
        }

        public String getCardCreateDate() {
            return cardCreateDate;
        }

        public void setCardCreateDate(String cardCreateDate) {
            this.cardCreateDate = cardCreateDate;
        }

        public String getDDAfterDriverId() {
            return dDAfterDriverId;
        }

        public void setDDAfterDriverId(String DDAfterDriverId) {
            this.dDAfterDriverId = DDAfterDriverId;
        }

        public String getDDCardMoney() {
            return dDCardMoney;
        }

        public void setDDCardMoney(String DDCardMoney) {
            this.dDCardMoney = DDCardMoney;
        }

        public String getCardLogisticsName() {
            return cardLogisticsName;
        }

        public void setCardLogisticsName(String cardLogisticsName) {
            this.cardLogisticsName = cardLogisticsName;
        }

        public String getDDBeforeCarNo() {
            return dDBeforeCarNo;
        }

        public void setDDBeforeCarNo(String DDBeforeCarNo) {
            this.dDBeforeCarNo = DDBeforeCarNo;
        }

        public String getDDCompanyName() {
            return dDCompanyName;
        }

        public void setDDCompanyName(String DDCompanyName) {
            this.dDCompanyName = DDCompanyName;
        }

        public String getAfterDriverHeadImg() {
            return afterDriverHeadImg;
        }

        public void setAfterDriverHeadImg(String afterDriverHeadImg) {
            this.afterDriverHeadImg = afterDriverHeadImg;
        }

        public String getDDGUID() {
            return dDGUID;
        }

        public void setDDGUID(String DDGUID) {
            this.dDGUID = DDGUID;
        }

        public String getDDBeforeDriverName() {
            return dDBeforeDriverName;
        }

        public void setDDBeforeDriverName(String DDBeforeDriverName) {
            this.dDBeforeDriverName = DDBeforeDriverName;
        }

        public String getDDAfterCarNo() {
            return dDAfterCarNo;
        }

        public void setDDAfterCarNo(String DDAfterCarNo) {
            this.dDAfterCarNo = DDAfterCarNo;
        }

        /**
         * 0 means no file descriptors are written.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This write order is the format shared with the Parcel constructor above. writeString
            // records nulls, so fields that are null here come back as null.
            dest.writeString(dDOperator);
            dest.writeString(cardSumMoney);
            dest.writeString(cardNo);
            dest.writeString(dDBeforeDriverId);
            dest.writeString(dDRemark);
            dest.writeString(dDAfterDriverName);
            dest.writeString(dDCompanyCode);
            dest.writeString(dDOperatDate);
            dest.writeString(dDOrderNo);
            dest.writeString(afterDriverPhoneNum);
            dest.writeString(userType);
            dest.writeString(dDDeposit);
            dest.writeString(cardCreateDate);
            dest.writeString(dDAfterDriverId);
            dest.writeString(dDCardMoney);
            dest.writeString(cardLogisticsName);
            dest.writeString(dDBeforeCarNo);
            dest.writeString(dDCompanyName);
            dest.writeString(afterDriverHeadImg);
            dest.writeString(dDGUID);
            dest.writeString(dDBeforeDriverName);
            dest.writeString(dDAfterCarNo);
        }
    }
}
