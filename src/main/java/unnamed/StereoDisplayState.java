/*
 * Holds stereo display state in private static fields for the surface, its controller, its holder,
 * and its mode and state values.
 */
package unnamed;

import android.view.SurfaceHolder;

import jp.co.sharp.android.stereo3dlcd.SurfaceController;

public final class StereoDisplayState {

    private static boolean surfaceReady = false;
    private static int displayMode = 0;
    private static int displayState = 0;
    private static StereoSettings surfaceRenderer = null;
    private static SurfaceController surfaceController = null;
    private static SurfaceHolder surfaceHolder = null;
}
