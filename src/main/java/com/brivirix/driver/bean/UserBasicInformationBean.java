/*
 * Holds a response with an integer code, a message, a count and a list of user entries. Each entry
 * holds profile fields such as login name, nickname, head image and phone number beside card,
 * balance and integral amounts. All of these are Strings except userType, which is an int. There
 * is no constructor or logic, so values are kept exactly as set.
 */
package com.brivirix.driver.bean;

import java.util.List;

public class UserBasicInformationBean {

    private int code;
    private String message;
    private int count;
    /**
     * A List, so a caller that wants a single entry must handle both a null list and an empty one
     * before reading index 0.
     */
    private List<ContentBean> content;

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

    public static class ContentBean {

        /**
         * The only int field in the entry. It defaults to 0 when never set, which cannot be told
         * apart from an explicit 0.
         */
        private int userType;
        private String cardCount;
        private String headImg;
        private String loginName;
        private String nickName;
        /**
         * Money, balance and integral values are Strings with no numeric check, so sums or
         * comparisons need parsing and may meet empty or malformed text.
         */
        private String cardMoney;
        private String useBalance;
        private String sumMoney;
        private String usableIntegral;
        private String phoneNum;
        private String accGrade;

        public String getAccGrade() {
            return accGrade;
        }

        public String getCardCount() {
            return cardCount;
        }

        public String getCardMoney() {
            return cardMoney;
        }

        public String getHeadImg() {
            return headImg;
        }

        public String getLoginName() {
            return loginName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getSumMoney() {
            return sumMoney;
        }

        public String getUsableIntegral() {
            return usableIntegral;
        }

        public String getUseBalance() {
            return useBalance;
        }

        public int getUserType() {
            return userType;
        }

        public void setAccGrade(String accGrade) {
            this.accGrade = accGrade;
        }

        public void setCardCount(String cardCount) {
            this.cardCount = cardCount;
        }

        public void setCardMoney(String cardMoney) {
            this.cardMoney = cardMoney;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhoneNum(String phoneNum) {
            this.phoneNum = phoneNum;
        }

        public void setSumMoney(String sumMoney) {
            this.sumMoney = sumMoney;
        }

        public void setUsableIntegral(String usableIntegral) {
            this.usableIntegral = usableIntegral;
        }

        public void setUseBalance(String useBalance) {
            this.useBalance = useBalance;
        }

        public void setUserType(int userType) {
            this.userType = userType;
        }
    }
}
