/*
 * Lets callers find an input device by source type; any shared bit is enough, so asking for
 * several types at once returns a device with any of them, and null means none is attached.
 */
package unnamed;

import android.view.InputDevice;

public final class InputDeviceFinder
{
	// returns the first device whose source bits (class bits masked out) match the given sources
	public static InputDevice findDevice(int sources)
	{
		int[] deviceIds = InputDevice.getDeviceIds();
		InputDevice device;
		for(int index = 0; index < deviceIds.length; index++)
		{
			device = InputDevice.getDevice(deviceIds[index]);
			if((device.getSources() & ~0xff & sources) != 0)
			{
				return device;
			}
		}
		return null;
	}
}
