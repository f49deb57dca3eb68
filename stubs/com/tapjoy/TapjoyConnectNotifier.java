// Stand-in for Tapjoy's TapjoyConnectNotifier (the Tapjoy SDK): the answer to a connect request.
package com.tapjoy;

public interface TapjoyConnectNotifier
{
	void connectSuccess();

	void connectFail();
}
