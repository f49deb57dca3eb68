/*
 * Implements the zd interface with an empty body and no members.
 */
package unnamed;

public final class NullApiImpl implements zd {
}
