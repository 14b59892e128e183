/*
 * Plain pair of name and value strings with public fields.
 */
package ihi.renbevel.com.ihi.bean;

public class Info {
    public String name;
    public String value;
}
