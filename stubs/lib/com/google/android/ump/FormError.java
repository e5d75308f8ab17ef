/* Stand-in for the User Messaging Platform consent SDK (not served here): a plain stand-in. */
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
