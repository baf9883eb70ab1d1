/*
 * Lists three banner size codes, 0 to 2, as static non-final ints.
 */
package outbid.com.outbidsdk.DataObjects;

public class OutbidBannerSizes {

    public static int BANNER = 0,
            MEDIUM_RECTANGLE = 1,
            FULL_BANNER = 2;
}
