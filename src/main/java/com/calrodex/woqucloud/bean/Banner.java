package com.calrodex.woqucloud.bean;

/**
 * A home banner: its image path, caption and the page a tap opens.
 */
public class Banner {
    private String path;
    private String content;
    private String href;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

}
