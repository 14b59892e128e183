/*
 * Holds a SurfaceView and its video scaling mode. The public surface field starts null.
 */
package ihi.renbevel.com.ihi;

import android.view.Surface;
import android.view.SurfaceView;

public class IHI_Surface {
    public SurfaceView view;
    public int videoScalingMode;
    public Surface surface;

    public IHI_Surface(SurfaceView view, int videoScalingMode) {
        this.view = view;
        this.videoScalingMode = videoScalingMode;
        this.surface = null;
    }
}
