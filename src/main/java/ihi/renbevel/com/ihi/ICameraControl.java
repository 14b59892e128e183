/*
 * Callback that takes one boolean, open, for camera control.
 */
package ihi.renbevel.com.ihi;

public interface ICameraControl {
    void cameraControl(boolean open);
}
