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
        // The static flag means only the first instance starts a load. Later constructions do
        // nothing.
        if (!initialized) 
        {
            initialized = true;            
            // Load the tag container, falling back to the bundled default, waiting up to 60 seconds
            TagManager.a(iXActivity.m_Activity).a("GTM-XXXXXX", R.raw.ix_default_container)
            .a(new ResultCallback() 
            {
            	public void a(Result result) 
            	{
            		ContainerHolder holder = (ContainerHolder) result;
            		// containerHolder stays null until this callback runs.
            		containerHolder = holder;
                    holder.a().b();
            	}
            }, 60, TimeUnit.SECONDS);
        }
    }

    public static String getConfigValue(String key) 
    {
    	try
    	{
    	    // Returns null before the container arrives or if the lookup throws.
    	    if (containerHolder != null) return containerHolder.b().d(key);
    	}
    	catch (Exception e)
    	{
    		
    	}
    	return null;
    }
}
