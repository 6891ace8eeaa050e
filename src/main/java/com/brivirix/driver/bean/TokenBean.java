/*
 * Holds a response whose content is a single object carrying one key string rather than a list.
 * Gson's SerializedName annotation ties that field to the JSON name X-CB-KEY.
 */
package com.brivirix.driver.bean;

import com.google.gson.annotations.SerializedName;

public class TokenBean {

    private int code;
    private String message;
    private int count;
    private ContentBean content;

    public int getCode() {
        return code;
    }

    public ContentBean getContent() {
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

    public void setContent(ContentBean content) {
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
         * The JSON name contains hyphens, which a Java field name cannot. Renaming the field
         * leaves the mapping intact, but removing the annotation breaks it.
         */
        @SerializedName("X-CB-KEY")
        private String XCBKEY;

        public String getXCBKEY() {
            return XCBKEY;
        }

        public void setXCBKEY(String XCBKEY) {
            this.XCBKEY = XCBKEY;
        }
    }
}
