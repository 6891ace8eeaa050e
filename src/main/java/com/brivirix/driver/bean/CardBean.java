/*
 * Holds an int code, a message, an int count and a list of ContentBean card rows, and lets the
 * whole tree travel between Android components as a Parcel. At both levels, writeToParcel and the
 * Parcel constructor mirror each other field by field, and CREATOR is the hook the platform uses
 * to rebuild an instance. count is stored on its own and is never checked against the size of
 * content.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CardBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    /**
     * Reads in exactly the order writeToParcel writes: int, string, int, then typed list.
     * Reordering one side without the other makes every later read land on the wrong value. A list
     * written as null comes back as null, and an empty one comes back as an empty list.
     */
    protected CardBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        content = in.createTypedArrayList(ContentBean.CREATOR);
    }

    /**
     * Android looks this static field up by name when it unparcels. newArray only allocates an
     * array of null slots of the given size.
     */
    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel in) {
            return new CardBean(in);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };

    /**
     * Leaves every field at its default, 0 or null, so the object can be filled through the
     * setters.
     */
    public CardBean() {

    }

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
     * Returning 0 declares that no file descriptors are written into the parcel.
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
        // writeTypedList calls each row's own writeToParcel, so the row format below must stay in
        // step with the createTypedArrayList call in the constructor.
        dest.writeTypedList(content);
    }

    /**
     * A single card row. Every value here, money included, is a String, so any arithmetic needs
     * parsing outside this class.
     */
    public static class ContentBean implements Parcelable {

        private String cardNo;
        private String cardLogisticsName;
        private String cardOperatorTime;
        private String cardMoney;
        private String cardSumMoney;
        private String payOrder;
        /**
         * The one non-string field. It is parcelled as a boxed Boolean rather than as a string.
         */
        private boolean isSelected;

        protected ContentBean(Parcel in) {
            cardSumMoney = in.readString();
            payOrder = in.readString();
            cardOperatorTime = in.readString();
            cardMoney = in.readString();
            cardLogisticsName = in.readString();
            cardNo = in.readString();
            // writeValue stores a Boolean with a type tag, and readValue returns it as an Object.
            // The cast unboxes it, which works because writeToParcel always boxes a value from the
            // primitive field, so the value is never null.
            isSelected = (boolean) in.readValue(Boolean.class.getClassLoader());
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

        public ContentBean() {

        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardLogisticsName() {
            return cardLogisticsName;
        }

        public void setCardLogisticsName(String cardLogisticsName) {
            this.cardLogisticsName = cardLogisticsName;
        }

        public String getCardOperatorTime() {
            return cardOperatorTime;
        }

        public void setCardOperatorTime(String cardOperatorTime) {
            this.cardOperatorTime = cardOperatorTime;
        }

        public String getCardMoney() {
            return cardMoney;
        }

        public void setCardMoney(String cardMoney) {
            this.cardMoney = cardMoney;
        }

        public String getCardSumMoney() {
            return cardSumMoney;
        }

        public void setCardSumMoney(String cardSumMoney) {
            this.cardSumMoney = cardSumMoney;
        }

        public String getPayOrder() {
            return payOrder;
        }

        public void setPayOrder(String payOrder) {
            this.payOrder = payOrder;
        }

        public boolean isSelected() {
            return isSelected;
        }

        /**
         * Takes a Boolean and unboxes it into the primitive field, so passing null throws a
         * NullPointerException.
         */
        public void setSelected(Boolean selected) {
            isSelected = selected;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(cardSumMoney);
            dest.writeString(payOrder);
            dest.writeString(cardOperatorTime);
            dest.writeString(cardMoney);
            dest.writeString(cardLogisticsName);
            dest.writeString(cardNo);
            dest.writeValue(isSelected);
        }
    }
}
