// Stand-in for the Facebook SDK's FacebookRequestError.
package com.facebook;

public final class FacebookRequestError {
    private final String message;
    FacebookRequestError(String message) { this.message = message; }
    public String getErrorMessage() { return message; }
}
