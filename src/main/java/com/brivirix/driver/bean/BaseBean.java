package com.brivirix.driver.bean;

/**
 * The reply of calls that answer only a code and a message; count carries a number some calls add.
 */
public class BaseBean {

    private int code;
    private String message;
    /**
     * There are no setters or constructor arguments; a field absent from the reply stays 0 or
     * null.
     */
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
