/*
 * Starts one asynchronous load of a tag container on the first construction and keeps the result
 * in a static holder, which getConfigValue reads by key. Until the callback arrives, or when a
 * read throws, every lookup returns null.
 */
package unnamed;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.whaletrailfrenzy.R;

import java.util.concurrent.TimeUnit;

public final class GtmConfig 
{
	private static ContainerHolder containerHolder = null;
    private static boolean initialized = false;
	
    public GtmConfig() 
    {
        // The static flag makes later constructions skip the load, so only the first instance
        // starts it.
        if (!initialized) 
        {
            initialized = true;            
            // Load the tag container, falling back to the bundled default, waiting up to 60 seconds
            TagManager.getInstance(iXActivity.m_Activity).loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.ix_default_container)
            .setResultCallback(new ResultCallback() 
            {
            	public void onResult(Result result) 
            	{
            		ContainerHolder holder = (ContainerHolder) result;
            		containerHolder = holder;
                    holder.getStatus().isSuccess();
            	}
            }, 60, TimeUnit.SECONDS);
        }
    }

    public static String getConfigValue(String key) 
    {
    	try
    	{
    	    // containerHolder stays null until the result callback runs, so early calls fall
    	    // through to null.
    	    if (containerHolder != null) return containerHolder.getContainer().getString(key);
    	}
    	catch (Exception e)
    	{
    		
    	}
    	return null;
    }
}
