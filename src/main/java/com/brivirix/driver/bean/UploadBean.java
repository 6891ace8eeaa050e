package com.brivirix.driver.bean;

/**
 * The reply of the register call; count is shown to the user as a number.
 */
public class UploadBean {

    private int code;
    private String message;
    private int count;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }
}
