/*
 * Pairs a device id with the list of Ipcamera entries attached to it, through plain accessors with
 * no checks, so either field may be null.
 */
package ihi.renbevel.com.ihi.bean;

import java.util.List;

public class CameraData {
    private String dev_id;
    private List<Ipcamera> camera_list;

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }
    public String getDev_id() {
        return dev_id;
    }

    public void setCamera_list(List<Ipcamera> camera_list) {
        this.camera_list = camera_list;
    }
    public List<Ipcamera> getCamera_list() {
        return camera_list;
    }

}
