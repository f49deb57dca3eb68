// Stand-in for Play Games v1's quest Milestone model, with the obfuscated getters the game calls:
// a() id, f() the completion reward data.
package com.google.android.gms.games.quest;

public final class Milestone
{
	private final String id;
	private final byte[] rewardData;

	public Milestone(String id, byte[] rewardData)
	{
		this.id = id;
		this.rewardData = rewardData;
	}

	public String a()
	{
		return id;
	}

	public byte[] f()
	{
		return rewardData;
	}
}
