// Stand-in for Tapjoy's TapjoyViewNotifier (the Tapjoy SDK): the offer wall opened or closed.
package com.tapjoy;

public interface TapjoyViewNotifier
{
	void viewDidOpen();

	void viewDidClose();
}
