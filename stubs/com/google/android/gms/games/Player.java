// Stand-in for Play Games v1's Player model, with the obfuscated getter the game calls:
// a() is the player id.
package com.google.android.gms.games;

public final class Player
{
	private final String id;

	public Player(String id)
	{
		this.id = id;
	}

	public String a()
	{
		return id;
	}
}
