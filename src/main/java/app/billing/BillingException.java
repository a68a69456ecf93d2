/*
 * Unchecked exception that keeps the numeric billing response code beside its message.
 */
package app.billing;

public class BillingException extends RuntimeException {
	public int responseCode;
	
	public BillingException(int errorCode, String s) {
		super(s);
		this.responseCode = errorCode;
	}
}
