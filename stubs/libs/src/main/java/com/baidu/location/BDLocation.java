// Stand-in for Baidu location SDK's BDLocation: the fix set on this machine by the system
// properties october.location.lat/.lng/.province/.city/.district/.street/.address.
package com.baidu.location;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String coorType;
    private final Address address;

    /** Reads the location setting of this machine (defaults: West Lake, Hangzhou). */
    public BDLocation() {
        this("bd09ll");
    }

    BDLocation(String coorType) {
        latitude = Double.parseDouble(System.getProperty("october.location.lat", "30.2590"));
        longitude = Double.parseDouble(System.getProperty("october.location.lng", "120.1488"));
        this.coorType = coorType;
        address = new Address(System.getProperty("october.location.province", "浙江省"),
                System.getProperty("october.location.city", "杭州市"),
                System.getProperty("october.location.district", "西湖区"),
                System.getProperty("october.location.street", "北山街"),
                System.getProperty("october.location.address", "浙江省杭州市西湖区北山街"));
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return 10f;
    }

    public float getDirection() {
        return 0f;
    }

    public String getCoorType() {
        return coorType;
    }

    /** 61: a GPS fix. */
    public int getLocType() {
        return 61;
    }

    public String getCity() {
        return address.city;
    }

    public Address getAddress() {
        return address;
    }
}
