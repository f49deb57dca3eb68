/*
 * Each construction sets the shared static size string to "640x100", takes width 640 and height
 * 100 from the matching branch, and replaces the static SharedData.
 */
package unnamed;

public final class BannerSize {
    private static int height;
    private static int width;
    private static String bannerSize;

    private static SharedData sharedData = null;
	
	
	public BannerSize(){
	    bannerSize = "640x100";
		
		if("640x100".equals("320x50")) {
			width = 320;
			height = 50;
		} else if("640x100".equals("640x100")) {
			width = 640;
			height = 100;
		} else if("640x100".equals("768x90")) {
			width = 768;
			height = 90;
		}
		sharedData = new SharedData();
	}
}
