// Stand-in for Play Games v1's GameRequest model, with the obfuscated getters the game calls:
// a() id, c() sender, e() type (1 gift, 2 wish), j() recipients.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

import java.util.List;

public final class GameRequest
{
	private final String id;
	private final Player sender;
	private final int type;
	private final List<Player> recipients;

	public GameRequest(String id, Player sender, int type, List<Player> recipients)
	{
		this.id = id;
		this.sender = sender;
		this.type = type;
		this.recipients = recipients;
	}

	public String a()
	{
		return id;
	}

	public Player c()
	{
		return sender;
	}

	public int e()
	{
		return type;
	}

	public List<Player> j()
	{
		return recipients;
	}
}
