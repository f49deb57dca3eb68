// Stand-in for MobFox's Ad (the MobFox SDK, package com.adsdk.sdk): the ad an AdManager loaded,
// handed to its AdListener.
package com.adsdk.sdk;

public interface Ad
{
}
