/*
 * Maps each ad type to its lowercase string and finds a type from that string, giving null when no
 * string matches exactly.
 */
package com.valvonex.sdk.ads;

public enum AdType {
    DISPLAY("display"),
    VAST("vast");

    private String value;

    AdType(String value) {
        this.value = value;
    }

    public static AdType fromValue(String value) {
        for (AdType type : values()) {
            if (type.getValue().equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getValue() {
        return value;
    }
}
