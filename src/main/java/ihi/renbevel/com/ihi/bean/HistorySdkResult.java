/*
 * Generic result holder whose items sit in a field named data.
 */
package ihi.renbevel.com.ihi.bean;

import java.util.List;

public class HistorySdkResult <T>{
    public List<T> data;
}
