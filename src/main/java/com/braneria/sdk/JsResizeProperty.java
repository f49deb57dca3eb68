/*
 * Holds the size, offset and close-control placement for a resize request, filled from JSON by the
 * nested Parser. Parser requires width, height, offsetX and offsetY, and it rejects negative
 * sizes. When the optional keys are absent, allowOffScreen defaults to true and the close position
 * to top-right. Position maps the hyphenated text values to enum constants. The setters can change
 * some fields after parsing, but the offsets have no setters.
 */
package com.braneria.sdk;

import org.json.JSONException;
import org.json.JSONObject;

class JsResizeProperty 
{
	private boolean allowOffScreen;
	private Position customClosePosition;
	private int width;
	private int height;
	private int offsetX;
	private int offsetY;
	
	/**
	 * Private so instances come from Parser.
	 */
	private JsResizeProperty() 
	{
	}

	public Position getCustomClosePosition() 
	{
		return this.customClosePosition;
	}

	public int getHeight() 
	{
		return this.height;
	}

	public int getOffsetX() 
	{
		return this.offsetX;
	}

	public int getOffsetY() 
	{
		return this.offsetY;
	}

	public int getWidth() 
	{
		return this.width;
	}
	
	public boolean isAllowOffScreen()
	{
		return this.allowOffScreen;
	}

	public void setAllowOffScreen(final boolean allowOffScreen)
	{
		this.allowOffScreen = allowOffScreen;
	}

	public void setHeight(final int height) 
	{
		this.height = height;
	}

	public void setPosition(final Position customClosePosition) 
	{
		this.customClosePosition = customClosePosition;
	}

	public void setWidth(final int width) 
	{
		this.width = width;
	}

	public static class Parser implements JsonParser<JsResizeProperty> 
	{
		/**
		 * Failures are RuntimeException for missing keys or negative sizes, JSONException for
		 * values of the wrong type, and IllegalArgumentException from Position.toEnum for an
		 * unrecognised close position.
		 */
		public JsResizeProperty parse(JSONObject args) throws JSONException 
		{
			final JsResizeProperty resizeProperties = new JsResizeProperty();
			
			// All four required keys are checked before any value is read.
			if (!args.has("width") ||
                            !args.has("height") ||
                            !args.has("offsetX") ||
                            !args.has("offsetY"))
            {
            	throw new RuntimeException("ResizeProperties must supply all these fields: width, height, offsetX, offsetY, ");
			}
			
			resizeProperties.width = args.getInt("width");
			resizeProperties.height = args.getInt("height");
			// A size of 0 passes; only negative width or height is rejected.
			if (resizeProperties.width < 0) {
				throw new RuntimeException("Invalid width = " + resizeProperties.width
						+ ". Resize property width must be a positive integer.");
			}
			if (resizeProperties.height < 0) {
				throw new RuntimeException("Invalid height = " + resizeProperties.height
						+ ". Resize property height must be a positive integer.");
			}
			// Offsets are not range-checked, so negative values are kept.
			resizeProperties.offsetX = args.getInt("offsetX");
			resizeProperties.offsetY = args.getInt("offsetY");
			// Defaults are set before the optional keys are read, so they hold when a key is
			// absent.
			resizeProperties.allowOffScreen = true;
			resizeProperties.customClosePosition = Position.TOP_RIGHT;
			
			if (args.has("allowOffScreen")) {
				resizeProperties.allowOffScreen = args.getBoolean("allowOffScreen");
			}
			if (args.has("customClosePosition")) {
				resizeProperties.customClosePosition = Position.toEnum(args
						.getString("customClosePosition"));
			}
			
			return resizeProperties;
		}
	}

	/**
	 * Position of the custom close control.
	 */
	enum Position 
	{
	    TOP_LEFT("top-left"),
	    TOP_RIGHT("top-right"),
	    BOTTOM_LEFT("bottom-left"),
	    BOTTOM_RIGHT("bottom-right"),
	    CENTER("center"),
	    TOP_CENTER("top-center"),
	    BOTTOM_CENTER("bottom-center"),
	    ;
	    
	    final String position;
	    
	    Position(String position) 
	    {
	    	this.position = position;
	    }

	    @Override
	    public final String toString() 
	    {
	    	return this.position;
	    }
	    
	    /**
	     * Compares the lower-cased input, so "Top-Right" maps to TOP_RIGHT. Other text goes to
	     * valueOf, which accepts only an exact constant name such as "TOP_RIGHT" and otherwise
	     * throws IllegalArgumentException; a null src throws NullPointerException.
	     */
	    public static Position toEnum(final String src) 
	    {
	        return src.toLowerCase().equals("top-left") ? TOP_LEFT :
	        	   src.toLowerCase().equals("top-right") ? TOP_RIGHT :
	        	   src.toLowerCase().equals("bottom-left") ? BOTTOM_LEFT :
	        	   src.toLowerCase().equals("bottom-right") ? BOTTOM_RIGHT :
	        	   src.toLowerCase().equals("center") ? CENTER :
	        	   src.toLowerCase().equals("top-center") ? TOP_CENTER :
	        	   src.toLowerCase().equals("bottom-center") ? BOTTOM_CENTER : Position.valueOf(src);
	    }
	}

	@Override
	public String toString()
	{
		return "JsResizeProperty{" +
				"allowOffScreen=" + allowOffScreen +
				", customClosePosition=" + customClosePosition +
				", width=" + width +
				", height=" + height +
				", offsetX=" + offsetX +
				", offsetY=" + offsetY +
				'}';
	}
}
