/*
 * Plain meeting record with public fields and a single Conferees entry.
 */
package ihi.renbevel.com.ihi.bean;

public class Meeting {
    public String id;
    public String name;
    public String mode;
    public String startTime;
    public String endTime;
    public Conferees conferees;
}
