/*
 * Declares an empty class with no fields or methods.
 */
package outbid.com.outbidsdk.DataObjects;

public class NetworksClasses {
}
