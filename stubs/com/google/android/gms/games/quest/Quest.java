// Stand-in for Play Games v1's Quest model, with the obfuscated getters the game calls:
// a() id, b() name, c() description, i() current milestone, l() state (2 open, 3 accepted,
// 4 completed, 6 failed).
package com.google.android.gms.games.quest;

public final class Quest
{
	private final String id;
	private final String name;
	private final String description;
	private final Milestone milestone;
	private final int state;

	public Quest(String id, String name, String description, Milestone milestone, int state)
	{
		this.id = id;
		this.name = name;
		this.description = description;
		this.milestone = milestone;
		this.state = state;
	}

	public String a()
	{
		return id;
	}

	public String b()
	{
		return name;
	}

	public String c()
	{
		return description;
	}

	public Milestone i()
	{
		return milestone;
	}

	public int l()
	{
		return state;
	}
}
