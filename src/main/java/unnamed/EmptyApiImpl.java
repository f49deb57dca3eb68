/*
 * Implements the yg interface with an empty body, adding no members.
 */
package unnamed;

public final class EmptyApiImpl implements yg {
}
