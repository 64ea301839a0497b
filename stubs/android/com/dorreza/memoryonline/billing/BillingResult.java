package com.dorreza.memoryonline.billing;

/**
 * Stand-in for the outside in-app billing library: the result of a billing call (0 is success).
 */
public class BillingResult {

	final int response;
	final String message;

	BillingResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() {
		return response == 0;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return "BillingResult: " + message + " (response: " + response + ")";
	}
}
