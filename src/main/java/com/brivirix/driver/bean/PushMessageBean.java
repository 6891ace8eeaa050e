package com.brivirix.driver.bean;

/**
 * The custom content of a push notification; code says what the notification is about.
 */
public class PushMessageBean {

    /**
     * Null when the notification carries no code. It is kept as text and compared as text.
     */
    private String code;

    public String getCode() {
        return code;
    }
}
