// Stand-in for Play Games v1's Achievement model, with the obfuscated getters the game calls:
// a() id, b() type (0 standard, 1 incremental), c() name, d() description, j() total steps,
// m() state (0 unlocked, 1 revealed, 2 hidden), n() current steps, q() XP. A value: the
// achievements stand-in makes a new one for each change.
package com.google.android.gms.games.achievement;

public final class Achievement
{
	private final String id;
	private final int type;
	private final String name;
	private final String description;
	private final int totalSteps;
	private final int state;
	private final int currentSteps;
	private final long xp;

	public Achievement(String id, int type, String name, String description, int totalSteps, int state, int currentSteps, long xp)
	{
		this.id = id;
		this.type = type;
		this.name = name;
		this.description = description;
		this.totalSteps = totalSteps;
		this.state = state;
		this.currentSteps = currentSteps;
		this.xp = xp;
	}

	public String a()
	{
		return id;
	}

	public int b()
	{
		return type;
	}

	public String c()
	{
		return name;
	}

	public String d()
	{
		return description;
	}

	public int j()
	{
		return totalSteps;
	}

	public int m()
	{
		return state;
	}

	public int n()
	{
		return currentSteps;
	}

	public long q()
	{
		return xp;
	}
}
