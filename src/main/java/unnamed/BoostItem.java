/*
 * Holds one catalog entry's name, icon and catalog position; its value is read from
 * PackageCatalog, and its cap equals that value while the entry is verified and is 0 otherwise.
 */
package unnamed;

public final class BoostItem 
{	
    public String name;
    public int icon;
    int index;
    String baseName;
    
	public int getValue()
	{
		int verifiedCount = PackageCatalog.getVerifiedCount();
		if (BoostManager.getBoostType() == 5)
			return PackageCatalog.getEntryType(index)*1000;
		// With 3 verified entries, a verified entry gets 1000+100*2 = 1200 and an unverified one
		// gets 1000+100*3 = 1300, so an entry never counts itself.
		return 1000+100*((verifiedCount > 0 && PackageCatalog.isVerified(index)) ? (verifiedCount-1) : verifiedCount);
	}
	
	public int getCap()
	{
		return PackageCatalog.isVerified(index) ? getValue() : 0;
	}
    
    public BoostItem(int i, String aName, Integer anIcon)
    {
        name = aName;
        // The Integer is unboxed here, so a null icon throws.
        icon = anIcon;
        baseName = aName;
        index = i;
    }

    @Override
    public String toString() 
    {
        return name;
    }    
}
