/*
 * Maps the three integer error codes to readable text. getErrorDesc returns "internal error" for
 * the internal code and for any unlisted value, for example 7.
 */
package outbid.com.outbidsdk.DataObjects;

public class AdErrorCodes {

    public static int ERROR_CODE_NO_NETWORK = 0;
    public static int ERROR_CODE_NO_FILL = 1;
    public static int ERROR_CODE_INTERNAL_ERROR = 2;

    public static String getErrorDesc(int errorCode){
        return (errorCode ==ERROR_CODE_INTERNAL_ERROR ) ? "internal error"
                : (errorCode ==ERROR_CODE_NO_FILL) ? "no fill"
                : (errorCode ==ERROR_CODE_NO_NETWORK) ? "network error, please check your internet connection!"
                :"internal error";
    }

}
