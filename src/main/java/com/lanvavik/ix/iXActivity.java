package com.lanvavik.ix;

import android.app.Activity;
import android.os.Bundle;

//
// The launcher activity: the game's Java side starts here.
//
public class iXActivity extends Activity
{
	public static iXActivity		m_Activity		= null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_Activity = this;
	}
}
