/*
 * Generic response wrapper carrying a payload, a status code and meeting identifiers.
 */
package ihi.renbevel.com.ihi.bean;

public class HttpRet<T> {
    public T data;
    public String code;
    public String mr_id;
    public String mr_short_id;
    public String secret_key;

    /**
     * True only when code is exactly "200"; a null code gives false.
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }

    /**
     * Leaves out the data payload.
     */
    @Override
    public String toString() {
        return "HttpRet{" +
                "code='" + code + '\'' +
                ", mr_id='" + mr_id + '\'' +
                ", mr_short_id='" + mr_short_id + '\'' +
                ", secret_key='" + secret_key + '\'' +
                '}';
    }
}
