/*
 * Holds a response code and a message; success means exactly code 0, so isFailure also covers the
 * helper's negative codes.
 */
package unnamed;

//
// The outcome of a billing operation: the store's response code (0 ok, 1..8 the store's codes,
// negative codes the helper's own errors) and a message.
//
public final class BillingResult
{
	public int response;
	public String message;

	public BillingResult(int response, String message)
	{
		this.response = response;
		// A null or blank message gives the code's description alone; otherwise "Declined" with
		// code 6 becomes "Declined (response: " plus code 6's description and ")".
		if(message == null || message.trim().length() == 0)
			this.message = BillingHelper.getResponseDesc(response);
		else
			this.message = message + " (response: " + BillingHelper.getResponseDesc(response) + ")";
	}

	public boolean isSuccess()
	{
		return response == 0;
	}

	public boolean isFailure()
	{
		return !isSuccess();
	}

	@Override
	public String toString()
	{
		return "BillingResult: " + message;
	}
}
