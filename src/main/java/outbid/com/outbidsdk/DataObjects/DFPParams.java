/*
 * Declares static, non-final String fields holding short keys and values, so any class can
 * reassign them. Nothing here ties a key to its values, and ADX_SOURCE and DFP_CG_VALUE_INCG share
 * the value "1".
 */
package outbid.com.outbidsdk.DataObjects;

public class DFPParams {

    public static String DFP_BID_KEY = "mrule",
                          DFP_AD_SOURCE_KEY = "w",
                          DFP_BID_TRACKING_CODE = "mobilekey",
                          DFP_CG_KEY = "nr",
                          ADX_SOURCE = "1",
                          ADMOB_SOURCE="2",
                          DFP_CG_VALUE_INCG = "1",
                          DFP_CG_VALUE_NOCG = "0",
                          AD_TYPE_INTERSTITIAL ="int",
                          AD_TYPE_BANNER="bnr",
                          AD_TYPE_KEY ="type";


}
