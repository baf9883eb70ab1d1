/*
 * Pairs a network name with a list of class names, and checks whether the app can load every one
 * of them through Class.forName.
 */
package outbid.com.outbidsdk.DataObjects;

import java.util.ArrayList;
import java.util.List;

public class AdNetwork {
    private String name;
    private List<String> sdkClasses = new ArrayList<String>();
    private boolean classesFound = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getSdkClasses() {
        return this.sdkClasses;
    }

    public void setSdkClasses(List<String> sdkClasses) {
        this.sdkClasses = sdkClasses;
    }

    public AdNetwork(String name) {
        this.name = name;
    }

    public boolean checkIfClassesExistInApp() {
        // Stops at the first class that fails to load, prints its stack trace and returns false.
        // An empty list returns true. classesFound is only ever set to true, never back to false.
        for (String c : sdkClasses) {
            try {
                Class.forName(c);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            }
        }
        this.classesFound = true;
        return true;
    }
}
