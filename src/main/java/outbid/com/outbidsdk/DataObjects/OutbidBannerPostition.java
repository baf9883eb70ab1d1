/*
 * Lists six screen positions as int codes 0 to 5 in static, non-final fields.
 */
package outbid.com.outbidsdk.DataObjects;

public class OutbidBannerPostition {

    public static int TOP = 0,
            BOTTOM = 1,
            TOP_RIGHT = 2,
            TOP_LEFT = 3,
            BOTTOM_RIGHT = 4,
            BOTTOM_LEFT = 5;
}
