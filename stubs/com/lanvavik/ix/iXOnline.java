// Stand-in for the game's native engine's answering side: the Play Games bridge hands the engine
// loaded scores, loaded cloud data and values here. The engine is not part of this project; this
// one keeps what it was last handed (so a test or the start example can read it) and prints each
// call, as the engine stand-in's native library does.
package com.lanvavik.ix;

import java.util.HashMap;

public final class iXOnline
{
	// onScoresLoaded: the ticket requestScores returned and the rows, or null arrays on failure
	public static int scoresTicket = 0;
	public static int[] scores = null;
	public static String[] names = null;
	public static int[] ranks = null;

	// onCloudDataLoaded: slot, payload (header included), header size, 1 when this device saved it
	public static int cloudSlot = -1;
	public static byte[] cloudData = null;
	public static int cloudHeaderSize = 0;
	public static int cloudOwnDevice = 0;

	// setValue: the last value per key (3 challenge mode, 4 challenge score, 7 post shared)
	public static final HashMap<Integer, Integer> values = new HashMap<Integer, Integer>();

	public static void onScoresLoaded(int ticket, int[] scores, String[] names, int[] ranks)
	{
		scoresTicket = ticket;
		iXOnline.scores = scores;
		iXOnline.names = names;
		iXOnline.ranks = ranks;
		System.out.println("engine: onScoresLoaded(" + ticket + ", " + (scores == null ? "null" : scores.length + " rows") + ")");
	}

	public static void onCloudDataLoaded(int slot, byte[] data, int headerSize, int ownDevice)
	{
		cloudSlot = slot;
		cloudData = data;
		cloudHeaderSize = headerSize;
		cloudOwnDevice = ownDevice;
		System.out.println("engine: onCloudDataLoaded(" + slot + ", " + data.length + " bytes, " + headerSize + ", " + ownDevice + ")");
	}

	public static void setValue(int key, int value)
	{
		values.put(key, value);
		System.out.println("engine: setValue(" + key + ", " + value + ")");
	}
}
