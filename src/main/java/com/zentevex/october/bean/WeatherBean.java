/* Answer of the city weather. */
package com.zentevex.october.bean;

/**
 * The temperature arrives as a String, not a number, so it must be parsed before any arithmetic.
 */
public class WeatherBean {

    private String errCode;
    private String temperature;
    private String weather;

    public String getErrCode() {
        return errCode;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getWeather() {
        return weather;
    }
}
