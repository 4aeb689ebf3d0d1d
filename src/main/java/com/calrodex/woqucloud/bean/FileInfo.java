package com.calrodex.woqucloud.bean;

/**
 * A local file: its path, name and, for recent files, the time it was opened (epoch ms).
 */
public class FileInfo {
    private String path;
    private String name;
    private String time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
