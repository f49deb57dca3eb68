package unnamed;

import com.lanvavik.ix.iXActivity;
import com.lanvavik.whaletrailfrenzy.R;

import java.util.concurrent.TimeUnit;

public final class RemoteConfig
{
    //
    // Working Data
    private static boolean		initStarted					= false;
	static ContainerHolder		container					= null;

	//
	// Default Constructor
	//	
	public RemoteConfig()
	{
		// Only load the container once
		if ( !initStarted )
		{
			try
			{
				// Set before loading starts, so a load that throws is not retried by later
				// instances.
				initStarted = true;

				// Get Tag Manager
				TagManager tagManager = TagManager.getInstance( iXActivity.m_Activity );

				// Load the container with the bundled default, waiting up to 5 seconds for the result
				tagManager.loadContainerPreferNonDefault("GTM-XXXXXX", R.raw.mx_default_container).setResultCallback(
					new ResultCallback()
					{
						public void onResult(Result result)
						{
							ContainerHolder containerHolder = (ContainerHolder) result;
							// Stored whatever the result; until this callback runs, every getter
							// returns its default.
							container = containerHolder;

							if (containerHolder.getStatus().isSuccess())
							{
								containerHolder.setContainerAvailableListener(new ContainerHolder.ContainerAvailableListener()
								{
								});
							}
						}
					}, 5, TimeUnit.SECONDS);
			}
			
			// Catch any Exceptions
			catch ( Exception e )
			{
			}
		}
	}

	//
	// Get Last Refresh Time
	//
	public static long getLastRefreshTime()
	{
		try	
		{
			// Returns 0 until a container has been stored, or on any failure.
			if ( container != null )
			{
				return container.getContainer().getLastRefreshTime();
			}		
		} 
			
		// Catch any Exceptions
		catch( Exception e )
		{
		}
		
		return 0;
	}		  
	
	//
	// Push Analytics
	//
    public static void pushDataLayer( final String id, final String value )
    {
		try
		{
       		 // Failures are ignored, so a push can be lost without notice.
       		 TagManager.getInstance( iXActivity.m_Activity ).getDataLayer().push( DataLayer.mapOf(new Object[]{ id, value }) );
		}

		// Catch any Exceptions
		catch ( Exception e )
		{
		}
    }	

	//
	// Check Boolean Value
	//
	public static boolean getBoolean( final String key ) 
	{
		try
		{
			// Returns false until a container has been stored, or on any failure.
			if ( container != null )
			{
				return container.getContainer().getBoolean( key );
			}
		}
			
		// Catch any Exceptions
		catch( Exception e )
		{
		}
		
		return false;
	}		

		//
		// Get Double Value
		//
		public static double getDouble( final String key ) 
		{
			try
			{
				if ( container != null )
				{
					return container.getContainer().getDouble( key );
				}
			}

			// Catch any Exceptions
			catch( Exception e )
			{
			}

			return 0.0;
		}

		//
		// Get Integer Value
		//
		public static int getInt( final String key ) 
		{
			try
			{
				if ( container != null )
				{
					// The value is narrowed with an int cast. A missing container or any failure
					// gives 0.
					return (int) container.getContainer().getLong( key );
				}
			}

			// Catch any Exceptions
			catch( Exception e )
			{
			}

			return 0;
		}
	
} // RemoteConfig
