/*
 * Declares an empty public class with no fields or methods.
 */
package ihi.renbevel.com.ihi.tools;

public class IHITaskManager {
}
