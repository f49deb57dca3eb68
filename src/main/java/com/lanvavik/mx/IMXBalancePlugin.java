/*
 * Contract for a plugin that adjusts and deducts int amounts and reports its current and maximum
 * balance.
 */
package com.lanvavik.mx;

public interface IMXBalancePlugin {

	public int getAdjustedAmount(int amount);
	
	public int getDeduction(int amount);
	
	

	public int getBalance();
	
	
	
	public int getMaxBalance();

}
