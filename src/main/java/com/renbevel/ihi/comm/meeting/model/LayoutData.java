/*
 * Serializable holder for one layout change: lists of LayoutInfo entries to add, update and
 * delete, plus a show flag. It only stores what its setters receive, so any list is null until
 * set, and nothing here checks entries across the three lists.
 */
package com.renbevel.ihi.comm.meeting.model;

import java.io.Serializable;
import java.util.List;

public class LayoutData implements Serializable {
    private List<LayoutInfo> add;
    private List<LayoutInfo> update;
    private List<LayoutInfo> del;
    private boolean show;

    public List<LayoutInfo> getAdd() {
        return add;
    }

    public void setAdd(List<LayoutInfo> add) {
        this.add = add;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public List<LayoutInfo> getUpdate() {
        return update;
    }

    public void setUpdate(List<LayoutInfo> update) {
        this.update = update;
    }

    public List<LayoutInfo> getDel() {
        return del;
    }

    public void setDel(List<LayoutInfo> del) {
        this.del = del;
    }
}
