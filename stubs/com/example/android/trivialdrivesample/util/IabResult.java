// Stand-in for the billing helper's result: a response code, 0 being success.
package com.example.android.trivialdrivesample.util;

public class IabResult {

	private final int response;

	/**
	 * The real constructor also takes a message.
	 */
	public IabResult(int response) {
		this.response = response;
	}

	public int getResponse() { return response; }

	public boolean isSuccess() { return response == 0; }

	public boolean isFailure() { return !isSuccess(); }

	public String toString() { return "response " + response; }
}
