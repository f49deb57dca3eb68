// Stand-in for InMobi 4's IMErrorCode: why an ad request failed.
package com.inmobi.monetization;

public enum IMErrorCode
{
	INVALID_REQUEST,
	INTERNAL_ERROR,
	NETWORK_ERROR,
	NO_FILL,
	DO_MONETIZE,
	DO_NOTHING
}
