/*
 * Holds a bid value and a fallback network name as plain strings, and the no-argument constructor
 * leaves both null. The fields are package-private, so classes in this package can read them
 * directly.
 */
package outbid.com.outbidsdk.DataObjects;

public class BidData {

    String bidValue;
    String fallBackNetwork;

    public String getBid_value() {
        return bidValue;
    }

    public void setBid_value(String bid_value) {
        this.bidValue = bid_value;
    }

    public BidData() {

    }

    public BidData(String bidValue, String fallBackNetwork) {
        this.bidValue = bidValue;
        this.fallBackNetwork = fallBackNetwork;
    }


    public String getFallBackNetwork() {
        return fallBackNetwork;
    }

    public void setFallBackNetwork(String fallBackNetwork) {
        this.fallBackNetwork = fallBackNetwork;
    }
}
