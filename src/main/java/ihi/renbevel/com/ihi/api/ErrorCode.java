package ihi.renbevel.com.ihi.api;

/**
 * Result codes for the API, where 0 means success and every other value is a failure.
 * ihiEngine.request only ever returns IHI_ERR_OK. These are compile-time constants inlined into
 * callers, so renumbering one requires recompiling every caller that compares the int.
 */
public class ErrorCode {
    /**
     * Success
     */
    public static final int IHI_ERR_OK                  = 0;
    /**
     * No init
     */
    public static final int IHI_ERR_NOTINIT             = 1;
    /**
     * Invalid arguments
     */
    public static final int IHI_ERR_INVALID_ARGS        = 2;
    /**
     * No memory
     */
    public static final int IHI_ERR_NOMEM               = 3;
    /**
     * Authentication failed
     */
    public static final int IHI_ERR_AUTHFAIL            = 4;
    /**
     * Invalid user
     */
    public static final int IHI_ERR_INVALID_USER        = 5;
    /**
     * User locked
     */
    public static final int IHI_ERR_USER_LOCKED         = 6;
    /**
     * Invalid password
     */
    public static final int IHI_ERR_INVALID_PASSWORD    = 7;
    /**
     * Login elsewhere
     */
    public static final int IHI_ERR_LOGIN_SOMEWHERE     = 8;
    /**
     * already login
     */
    public static final int IHI_ERR_ALREADY_LOGIN       = 9;
    /**
     * Login expired
     */
    public static final int IHI_ERR_LOGIN_EXPIRED       = 10;
    /**
     * No network
     */
    public static final int IHI_ERR_NO_NETWORK          = 11;
    /**
     * Connect timeout
     */
    public static final int IHI_ERR_CONNECT_TIMEOUT     = 12;
    /**
     * Not log in
     */
    public static final int IHI_ERR_NOTLOGIN            = 13;
    /**
     * Invalid meeting
     */
    public static final int IHI_ERR_INVALID_MEETING     = 14;
    /**
     * Not in a meeting
     */
    public static final int IHI_ERR_NOT_IN_MEETING      = 15;



}
