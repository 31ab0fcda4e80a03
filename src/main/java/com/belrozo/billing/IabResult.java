/*
 * Carries a response code and a message, where zero means success and any other code, including
 * the helper's negative ones, is a failure; toString gives, e.g., "Billing set up (response 0)".
 */
package com.belrozo.billing;

/**
 * Outcome of a billing call: the service's response code (0 is OK) and a short message.
 */
final class IabResult {

    final int response;
    final String message;

    IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    final boolean isSuccess() {
        return response == IabHelper.RESPONSE_OK;
    }

    final boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public final String toString() {
        return message + " (response " + response + ")";
    }
}
