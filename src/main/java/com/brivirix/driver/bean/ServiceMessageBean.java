/*
 * Holds one page of a driver's system notices as a reply object. The outer object carries code,
 * message and count. The list holds the notices, each with an id, title, time, text and read mark.
 */
package com.brivirix.driver.bean;

import java.util.List;

/**
 * System notices of a driver; readType "Y" marks a notice as read.
 */
public class ServiceMessageBean {

    private int code;
    private String message;
    private int count;
    private List<ContentBean> content;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public List<ContentBean> getContent() {
        return content;
    }

    public static class ContentBean {

        private int id;
        private String title;
        private String datetime;
        private String description;
        private String readType;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDatetime() {
            return datetime;
        }

        public String getDescription() {
            return description;
        }

        public String getReadType() {
            return readType;
        }

        /**
         * readType is the only field with a setter, so a notice already on screen can be marked
         * read on the object in place.
         */
        public void setReadType(String readType) {
            this.readType = readType;
        }
    }
}
