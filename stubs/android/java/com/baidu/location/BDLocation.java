// Stand-in for the Baidu location SDK (not served by any registry; the location service is not
// rebuilt): a fix that only carries a city name.
package com.baidu.location;

public class BDLocation {
    private String city;

    public BDLocation(String city) {
        this.city = city;
    }

    public String getCity() {
        return city;
    }

    @Override
    public String toString() {
        return "BDLocation{city=" + city + "}";
    }
}
