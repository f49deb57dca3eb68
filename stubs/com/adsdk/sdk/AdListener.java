// Stand-in for MobFox's AdListener (the MobFox SDK, package com.adsdk.sdk): what an AdManager
// reports about its full-screen ad.
package com.adsdk.sdk;

public interface AdListener
{
	void adLoadSucceeded(Ad ad);

	void noAdFound();

	void adShown(Ad ad, boolean succeeded);

	void adClosed(Ad ad, boolean completed);
}
