/*
 * Generic reply holder with a return code string and a payload.
 */
package ihi.renbevel.com.ihi.bean;

public class MeetingJson<T> {
    public String retCode;
    public T data;
}
