// Stand-in for the game engine's balance plugin (the engine is native and not part of this
// project): it keeps the player's coin balance that mX's balance bridge asks about. An award
// is added up to the maximum balance and confirmed to mX as the engine does
// (mX.NotifyAwardComplete, then mX.NotifyBalance with the new balance); a deduction is taken
// only when the balance covers it.
package com.lanvavik.ix;

import android.os.Handler;
import android.os.Looper;

import com.lanvavik.mx.IMXBalancePlugin;
import com.lanvavik.mx.mX;

public class iXBalance implements IMXBalancePlugin
{
	public static final int		MAX_BALANCE		= 9999999;

	private int					balance			= 0;

	// Adds an award; answers the amount added (0 when the balance is full)
	public synchronized int getAdjustedAmount(int amount)
	{
		final int added = Math.max(0, Math.min(amount, MAX_BALANCE - balance));
		balance += added;
		if (added > 0)
		{
			final int newBalance = balance;
			new Handler(Looper.getMainLooper()).post(new Runnable()
			{
				public void run()
				{
					mX.NotifyAwardComplete(1, added);
					mX.NotifyBalance(newBalance);
				}
			});
		}
		return added;
	}

	// Takes a payment; answers the amount taken (0 when the balance is short)
	public synchronized int getDeduction(int amount)
	{
		if (amount <= 0 || amount > balance)
			return 0;
		balance -= amount;
		return amount;
	}

	public synchronized int getBalance()
	{
		return balance;
	}

	public int getMaxBalance()
	{
		return MAX_BALANCE;
	}
}
