package unnamed;

/**
 * <p>
 * Provides simple interface for string obfuscate.
 *
 */
public interface StringObfuscator {

    /**
     * Obfuscate a string value.
     *
     * @param original Value to obfuscate.
     *
     * @return Obfuscated value.
     */
    String obfuscate(String original);


    /**
     * Unobfuscate a string value.
     *
     * @param obfuscated Value to unobfuscate.
     *
     * @return Unobfuscated value.
     *
     * @throws ValidationException If obfuscated value was invalid
     *     and could not be unobfuscated.
     */
    String unobfuscate(String obfuscated) throws ValidationException;

}
