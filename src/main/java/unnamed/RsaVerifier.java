/*
 * Wraps a java.security.Signature for verification only, so calls must go getInstance, initVerify,
 * one or more update calls, then verify. verify resets the object to its just-initialized state,
 * so the same key can check another message.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.security.Signature;

public final class RsaVerifier
{
	private final Signature			signature;

	private RsaVerifier(Signature signature)
	{
		this.signature = signature;
	}

	public static RsaVerifier getInstance(String algorithm) throws GeneralSecurityException
	{
		return new RsaVerifier(Signature.getInstance(algorithm));
	}

	public void initVerify(PublicKey key) throws GeneralSecurityException
	{
		signature.initVerify(key);
	}

	public void update(byte[] data) throws GeneralSecurityException
	{
		signature.update(data);
	}

	public boolean verify(byte[] sig) throws GeneralSecurityException
	{
		return signature.verify(sig);
	}
}
