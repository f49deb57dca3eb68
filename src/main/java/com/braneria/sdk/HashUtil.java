/*
 * Hashes a string with MD5 or SHA-1 and returns lowercase hexadecimal. The two convenience methods
 * pick an Algorithm constant whose toString gives the name that MessageDigest expects.
 */
package com.braneria.sdk;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Helper method to hash strings
 */
class HashUtil {

	public enum Algorithm {
		MD5 ("MD5"),
		SHA1 ("SHA-1");
		
		private String name;
		
		private Algorithm(String name) {
			this.name = name;
		}

		@Override
		public final String toString() {
			return name;
		}
	}

	public static String hash(String string, Algorithm hashAlgorithm) {
		try {
			// A null input is hashed as the empty string instead of failing.
			if (string == null) {
				string = "";
			}
			MessageDigest md = MessageDigest.getInstance(hashAlgorithm.toString());
			byte[] messageDigest = md.digest(string.getBytes());
			// Signum 1 keeps the number non-negative, and the width pads leading zeros: MD5's 16
			// bytes give "%032x" and SHA-1's 20 bytes give "%040x".
			BigInteger number = new BigInteger(1, messageDigest);
			return String.format("%0" + (messageDigest.length << 1) + "x" ,number);
		} catch (NoSuchAlgorithmException nsae) {
			// Turned into an unchecked error so that callers need no checked handling.
			throw new AssertionError(nsae);
		}
	}

	/**
	 * Returns the hash of the specified string
	 * 
	 * @param string String to hash
	 * @return Hashed string
	 */
	public static String hashMd5(String string) {
		return hash(string, Algorithm.MD5);
	}

	/**
	 * Returns the hash of the specified string
	 * 
	 * @param string String to hash
	 * @return Hashed string
	 */
	public static String hashSha1(String string) {
		return hash(string, Algorithm.SHA1);
	}	
}
