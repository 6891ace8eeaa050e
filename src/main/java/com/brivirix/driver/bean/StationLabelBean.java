/*
 * Holds a response with an integer code, a message, a count and a list of entries that each carry
 * only a single label string. No constructor is declared, so every field starts as 0 or null until
 * its setter runs. The label field's name begins with an upper-case letter, and its getter and
 * setter keep that spelling.
 */
package com.brivirix.driver.bean;

import java.util.List;

public class StationLabelBean {

    private int code;
    private String message;
    private int count;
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

        private String EvaluateLabel;

        public String getEvaluateLabel() {
            return EvaluateLabel;
        }

        public void setEvaluateLabel(String EvaluateLabel) {
            this.EvaluateLabel = EvaluateLabel;
        }
    }
}
