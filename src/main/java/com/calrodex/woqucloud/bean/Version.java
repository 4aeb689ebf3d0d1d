package com.calrodex.woqucloud.bean;

/**
 * The latest app version and the url of its apk.
 */
public class Version {
    private String version;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
