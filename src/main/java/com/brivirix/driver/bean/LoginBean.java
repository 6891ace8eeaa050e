/*
 * Holds a login response as a Java object and carries it between Android components as a Parcel.
 * The outer LoginBean wraps code, message and count around a list of ContentBean account records.
 * For Gson, the field names serve as JSON keys, except for one key that is remapped by annotation.
 * Parceling runs outer to inner: writeToParcel writes the header fields and then the list, whose
 * elements write themselves, and CREATOR rebuilds both levels through the protected Parcel
 * constructors. A Parcel carries no field names, so each read sequence must mirror its write
 * sequence exactly.
 */
package com.brivirix.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LoginBean implements Parcelable {

    private int code;
    private String message;
    /**
     * count is stored separately from content.size(), and nothing in this class keeps the two in
     * agreement.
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

    public LoginBean() {
    }

    /**
     * Reads in the same order writeToParcel wrote: int, String, int, then the typed list.
     * Reordering either side without the other shifts every later value.
     */
    protected LoginBean(Parcel in) {
        code = in.readInt();
        message = in.readString();
        count = in.readInt();
        // createTypedArrayList reads the length that writeTypedList wrote, then builds one element
        // per entry through ContentBean.CREATOR. A null list, written as -1, comes back as null
        // rather than as an empty list.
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
     * Android looks up this public static field by name to rebuild LoginBean instances, and
     * newArray supplies arrays of the type.
     */
    public static final Creator<LoginBean> CREATOR = new Creator<LoginBean>() {
        @Override
        public LoginBean createFromParcel(Parcel in) {
            return new LoginBean(in);
        }

        @Override
        public LoginBean[] newArray(int size) {
            return new LoginBean[size];
        }
    };

    /**
     * One account record from the login response. Its fifteen fields are parceled in an order
     * unrelated to their declaration order; only the match between the Parcel constructor and
     * writeToParcel matters.
     */
    public static class ContentBean implements Parcelable{

        private String iDNo;
        private String nickName;
        private int payPwd;
        private int userType;
        private String loginName;
        private String accGrade;
        private boolean lockType;
        private String headImg;
        /**
         * Gson reads and writes this field under the JSON key X-CB-KEY, which contains hyphens and
         * so cannot be a Java field name.
         */
        @SerializedName("X-CB-KEY")
        private String XCBKEY;
        private float useBalance;
        private float sumMoney;
        private int cardCount;
        private String phoneNum;
        private float cardMoney;
        private float usableIntegral;

        public String getIDNo() {
            return iDNo;
        }

        public void setIDNo(String iDNo) {
            this.iDNo = iDNo;
        }


        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getPayPwd() {
            return payPwd;
        }

        public void setPayPwd(int payPwd) {
            this.payPwd = payPwd;
        }

        public int getUserType() {
            return userType;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getAccGrade() {
            return accGrade;
        }

        public void setAccGrade(String accGrade) {
            this.accGrade = accGrade;
        }

        public boolean isLockType() {
            return lockType;
        }

        public void setLockType(boolean lockType) {
            this.lockType = lockType;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getXCBKEY() {
            return XCBKEY;
        }

        public void setXCBKEY(String XCBKEY) {
            this.XCBKEY = XCBKEY;
        }

        public float getUseBalance() {
            return useBalance;
        }

        public void setUseBalance(float useBalance) {
            this.useBalance = useBalance;
        }

        public float getSumMoney() {
            return sumMoney;
        }

        public void setSumMoney(float sumMoney) {
            this.sumMoney = sumMoney;
        }

        public int getCardCount() {
            return cardCount;
        }

        public void setCardCount(int cardCount) {
            this.cardCount = cardCount;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public float getCardMoney() {
            return cardMoney;
        }

        public void setCardMoney(float cardMoney) {
            this.cardMoney = cardMoney;
        }

        public float getUsableIntegral() {
            return usableIntegral;
        }

        public void setUsableIntegral(float usableIntegral) {
            this.usableIntegral = usableIntegral;
        }

        public ContentBean() {
        }

        /**
         * Mirrors writeToParcel step by step, and the types must line up too. If cardMoney and
         * nickName were swapped on only one side, a float slot would be read as a String, and
         * every later field would be misread.
         */
        protected ContentBean(Parcel in) {
            usableIntegral = in.readFloat();
            cardMoney = in.readFloat();
            nickName = in.readString();
            sumMoney = in.readFloat();
            phoneNum = in.readString();
            loginName = in.readString();
            XCBKEY = in.readString();
            headImg = in.readString();
            iDNo = in.readString();
            accGrade = in.readString();
            useBalance = in.readFloat();
            payPwd = in.readInt();
            cardCount = in.readInt();
            userType = in.readInt();
            // The boolean travels as a byte. True is written as 1 and false as 0, and any nonzero
            // byte reads back as true.
            lockType = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(usableIntegral);
            dest.writeFloat(cardMoney);
            dest.writeString(nickName);
            dest.writeFloat(sumMoney);
            dest.writeString(phoneNum);
            dest.writeString(loginName);
            dest.writeString(XCBKEY);
            dest.writeString(headImg);
            dest.writeString(iDNo);
            dest.writeString(accGrade);
            dest.writeFloat(useBalance);
            dest.writeInt(payPwd);
            dest.writeInt(cardCount);
            dest.writeInt(userType);
            dest.writeByte((byte) (lockType ? 1 : 0));
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's createTypedArrayList calls this to rebuild each list element.
         */
        public static final Parcelable.Creator<ContentBean> CREATOR = new Parcelable.Creator<ContentBean>() {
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
