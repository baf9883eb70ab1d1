/*
 * Holds one string key and its value. The no-argument constructor is package-private, so other
 * packages must use the two-argument one.
 */
package outbid.com.outbidsdk.DataObjects;

public class KeyValue {

   String key;
   String value;

    public void setKey(String key){
        this.key =key;
    }

    public void setValue(String value){
        this.value =value;
    }

    KeyValue(){

    }

    public String getKey(){
        return key;
    }

    public String getValue(){
        return value;
    }

    public  KeyValue(String key,String value){
        this.key = key;
        this.value =value;

    }

}
