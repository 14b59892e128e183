/*
 * Generic result holder whose items sit in a public list field.
 */
package ihi.renbevel.com.ihi.bean;

import java.util.List;

public class HistoryResult <T>{
    public List<T> list;
}
