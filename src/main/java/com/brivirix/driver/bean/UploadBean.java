package com.brivirix.driver.bean;

/**
 * The reply of the register call; count is shown to the user as a number.
 */
public class UploadBean extends BaseBean {
}
