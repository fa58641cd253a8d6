package com.sy277.app.core.data.model;

/**
 * The common part of the server's replies: state "ok" on success, else msg says why.
 */
public class BaseVo {

    private String state;
    private String msg;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isStateOK() {
        return "ok".equals(state);
    }
}
