/*
 * A checked exception that carries only a message about an invalid value.
 */
package unnamed;

/**
 * Thrown by StringObfuscator.unobfuscate when a value is invalid and cannot be unobfuscated.
 */
public class ValidationException extends Exception {
	public ValidationException(String message) {
		super(message);
	}
}
