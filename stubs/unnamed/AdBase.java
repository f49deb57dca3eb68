// Stand-in for the Amazon Mobile Ads SDK's common ad type, the one its listener is told about.
package unnamed;

public abstract class AdBase
{
}
