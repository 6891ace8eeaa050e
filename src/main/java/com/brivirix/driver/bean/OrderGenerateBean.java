/*
 * Carries a generated pay order between screens as a Parcelable. The outer object holds the reply
 * code, message and count. ContentBean holds the driver's cash, account and card amounts, the card
 * count, and the order's amounts and identifiers. Each class writes its fields in a fixed order
 * and reads them back in that same order; this pairing is what maps bytes in the parcel back to
 * fields.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A generated pay order, passed to the cashier as extra "orderBean". Money values are strings.
 */
public class OrderGenerateBean implements Parcelable {

    private int code;
    private String message;
    private int count;
    private ContentBean content;

    /**
     * Reads an int, a string, an int and then the nested parcelable, which is the exact order
     * writeToParcel writes them. Changing one side without the other shifts every later field.
     */
    protected OrderGenerateBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // The ContentBean class loader lets the parcel rebuild the nested object. A null content
        // written by writeParcelable is read back as null.
        content = in.readParcelable(ContentBean.class.getClassLoader());
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the order from
     * the intent extra.
     */
    public static final Creator<OrderGenerateBean> CREATOR = new Creator<OrderGenerateBean>() {
        @Override
        public OrderGenerateBean createFromParcel(Parcel in) {
            return new OrderGenerateBean(in);
        }

        @Override
        public OrderGenerateBean[] newArray(int size) {
            return new OrderGenerateBean[size];
        }
    };

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * This can be null when the reply or parcel carried no content, so callers check it before
     * reading the amounts.
     */
    public ContentBean getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        // Returns zero because neither class holds file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeInt(count);
        // The flags are passed on unchanged to the nested write.
        dest.writeParcelable(content, flags);
    }

    public static class ContentBean implements Parcelable {

        /**
         * Amounts are kept as the strings received, so any arithmetic on them needs parsing by the
         * reader first.
         */
        private String driverCashPayMoney;
        private String driverAccountMoney;
        private String driverCardsMoney;
        private int driverCardCount;
        private String orderMachineMoney;
        private String orderPayMoney;
        private String orderGuid;
        private String orderMainNo;

        /**
         * Uses the same order as writeToParcel below: three strings, then the card count int, then
         * four strings.
         */
        protected ContentBean(Parcel in) {
            driverCashPayMoney = in.readString();
            driverAccountMoney = in.readString();
            driverCardsMoney = in.readString();
            driverCardCount = in.readInt();
            orderMachineMoney = in.readString();
            orderPayMoney = in.readString();
            orderGuid = in.readString();
            orderMainNo = in.readString();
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

        public String getDriverCashPayMoney() {
            return driverCashPayMoney;
        }

        public String getDriverAccountMoney() {
            return driverAccountMoney;
        }

        public String getDriverCardsMoney() {
            return driverCardsMoney;
        }

        public int getDriverCardCount() {
            return driverCardCount;
        }

        public String getOrderMachineMoney() {
            return orderMachineMoney;
        }

        public String getOrderPayMoney() {
            return orderPayMoney;
        }

        public String getOrderGuid() {
            return orderGuid;
        }

        public String getOrderMainNo() {
            return orderMainNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(driverCashPayMoney);
            dest.writeString(driverAccountMoney);
            dest.writeString(driverCardsMoney);
            dest.writeInt(driverCardCount);
            dest.writeString(orderMachineMoney);
            dest.writeString(orderPayMoney);
            dest.writeString(orderGuid);
            dest.writeString(orderMainNo);
        }
    }
}
