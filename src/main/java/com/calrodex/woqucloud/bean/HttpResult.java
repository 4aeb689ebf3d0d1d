package com.calrodex.woqucloud.bean;

/**
 * The server's answer to every call: status 1 is success, and result then holds the data; any
 * other status carries the server's message in info.
 */
public class HttpResult<T> {
    private int status;
    private String info;
    private T result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
