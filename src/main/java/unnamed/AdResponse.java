/*
 * Carries the fields of one parsed ad response as an Ad; other code sets most fields directly,
 * while the bid value changes only through setBidValue.
 */
package unnamed;

import com.adsdk.sdk.Ad;

import java.util.List;

public final class AdResponse implements Ad
{
    private double bidValue = 0;
    int refresh;
    public int adType;
    public int sequence = 0;
    public boolean finished;
    public int bannerWidth;
    public int bannerHeight;
    public String text;
    public String imageUrl;
    public ClickType clickType;
    public String clickUrl;
    String urlType;
    boolean skipPreflight;
    boolean scale;
    public List<AdItem> items;
    public AdExtras extras;
    public long timeoutMillis;
    
    /**
     * Only positive values are kept, so zero or negative input leaves the previous bid, which
     * starts at 0.
     */
    public void setBidValue(double value)
    {
        if (value > 0.0d)
        {
            this.bidValue = value;
        }
    }
    
    @Override
	public String toString()
    {
	    // bidValue, sequence, finished, items, extras and timeoutMillis are left out of the text.
	    return "Response [refresh=" + refresh + ", type=" + adType + ", bannerWidth=" + bannerWidth
					    + ", bannerHeight=" + bannerHeight + ", text=" + text + ", imageUrl=" + imageUrl
					    + ", clickType=" + clickType + ", clickUrl=" + clickUrl + ", urlType=" + urlType
					    + ", scale=" + scale + ", skipPreflight=" + skipPreflight + "]";
    }
}
