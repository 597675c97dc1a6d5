/*
 * Stand-in for the Facebook Android SDK's FacebookError (an error answered by the Graph API),
 * which can't be had. Carries the service's error message. Handed to
 * AsyncFacebookRunner.RequestListener.onFacebookError (BaseRequestListener, TestConnect_FB).
 */
package ael.facebook;

public class FacebookError extends Exception {
	private static final long serialVersionUID = 1L;

	public FacebookError(String message) {
		super(message);
	}
}
