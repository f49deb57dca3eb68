// Stand-in for Google Play services' ConnectionResult (obfuscated name qc): the value handed to
// a connection-failed listener (qe.a). Nothing reads its members.
package unnamed;

public final class qc
{
}
