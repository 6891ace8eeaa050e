/*
 * Holds a response whose content is a single object, not a list, carrying an image URL string and
 * an idno string. No constructor is declared, so every field starts as 0 or null until a setter
 * assigns it.
 */
package com.brivirix.driver.bean;

public class UploadLicenseBean {

    private int code;
    private String message;
    private int count;
    /**
     * A single ContentBean, so getContent returns null when none was set.
     */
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

        private String imgUrl;
        private String idno;

        public String getIdno() {
            return idno;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setIdno(String idno) {
            this.idno = idno;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
