/*
 * Keeps an ordered list of network names and a cursor into it. getCurrentNetwork reads the name at
 * the cursor, incrementIndex moves the cursor forward by one, and initFallBack empties the list
 * and rewinds the cursor to zero.
 */
package outbid.com.outbidsdk.DataObjects;

import java.util.ArrayList;

public class FallBackNetworks {
    private int currentIndex = 0;
    private ArrayList<String> networks = new ArrayList<>();

    public FallBackNetworks(){
        currentIndex=0;
    }

    public ArrayList<String> getNetworks() {
        return networks;
    }

    public void setNetworks(ArrayList<String> networks) {
        this.networks = networks;
    }

    public String toString(){
        return networks.toString();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
    }

    public String getCurrentNetwork(){
        // Returns null once the cursor reaches the end, or if the list was set to null. For
        // example, with two names, index 2 gives null.
        if(networks !=null && networks.size()>currentIndex){
           return  networks.get(currentIndex);
        }
        return null;
    }

    public void incrementIndex(){
        currentIndex+=1;
    }

    public void initFallBack(){
        currentIndex=0;
        // clear empties the list object itself, which is the same object a caller passed to
        // setNetworks or got from getNetworks.
        if(networks !=null ){
            networks.clear();
        }
    }
}
