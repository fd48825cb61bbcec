// Stand-in for the Baidu location SDK (not served by any registry; the location service is not
// rebuilt): the options the app sets, only stored.
package com.baidu.location;

public class LocationClientOption {
    private String coorType;
    private String addrType;
    private int scanSpan;
    private int priority;
    private boolean cacheDisabled;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void disableCache(boolean disable) {
        this.cacheDisabled = disable;
    }
}
