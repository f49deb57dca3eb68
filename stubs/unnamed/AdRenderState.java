// Stand-in for the Amazon Mobile Ads SDK's ad state: where an ad controller is in its life.
package unnamed;

public enum AdRenderState
{
	READY_TO_LOAD,
	LOADING,
	RENDERED,
	SHOWING,
	DESTROYED
}
