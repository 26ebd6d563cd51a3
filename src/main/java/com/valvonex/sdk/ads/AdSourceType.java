/*
 * Maps each ad engine to the string that names it. fromValue matches exactly and case-sensitively,
 * and returns null for null or unknown strings.
 */
package com.valvonex.sdk.ads;

public enum AdSourceType {

    VALVONEX("valvonex"),
    CUSTOM_JS("customjs");

    private String value;

    private AdSourceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public static AdSourceType fromValue(String value) {
        for (AdSourceType v : values()) {
            if (v.getValue().equals(value)) {
                return v;
            }
        }
        return null;
    }
}
