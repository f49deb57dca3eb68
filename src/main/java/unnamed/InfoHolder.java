package unnamed;

public final class InfoHolder {

	/**
	 * Interface encapsulating display attributes.
	 */
	static interface InfoSource {

		/**
		 * @return The screen layout.
		 */
		public int getLayout();

		/**
		 * @return The pixel density.
		 */
		public int getDensity();

		/**
		 * @return True if the current screen is tablet sized.
		 */
		public boolean isTablet();

		/**
		 * 
		 * @return Screen width of the device.
		 */
		public int getWidth();
		
		/**
		 * 
		 * @return Screen height of the device.
		 */
		public int getHeight();
	};
	
	//source for display information
	InfoSource source;
	
	
	/**
	 * @return The layout reported by the information source.
	 */
	public int getLayout() {
		// source must be set before this call; a null source throws NullPointerException.
		return source.getLayout();
	}

}
