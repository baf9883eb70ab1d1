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

    /**
     * The first argument is stored as the bid value.
     */
    public BidData(String dfpId, String fallBackNetwork) {
        this.bidValue = dfpId;
        this.fallBackNetwork = fallBackNetwork;
    }


    public String getFallBackNetwork() {
        return fallBackNetwork;
    }

    public void setFallBackNetwork(String fallBackNetwork) {
        this.fallBackNetwork = fallBackNetwork;
    }
}
