/*
 * Generic holder with a single public field, data, of type T.
 */
package ihi.renbevel.com.ihi.bean;

public class ReserveMeetingInfoJson<T> {
    public T data;
}
