package com.lanvavik.ix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the program as its host would: launches iXActivity under Robolectric and prints
// what it shows. Run it with: mvn -q test -Dtest=StartExample
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		iXActivity activity = Robolectric.buildActivity(iXActivity.class).setup().get();
		System.out.println(activity.getPackageName() + ": iXActivity is running");
	}
}
