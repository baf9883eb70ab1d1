package com.callevex.im;

/**
 * 
 * The VeediFlow Listener should be implemented by the developer player
 * if he wants to collect analytics about the flow duration of user who invoke the veedi plugin
 *
 */
public interface VeediFlowListener {

	/**
	 *  Event to be called upon veedi trigger success/failed 
	 * @param result - string that indicates the result of the veedi plugin
	 * **/
	public void onVeediClosed(String result );

	/** Event to be called upon veedi invoked*/
	public void onVeediInvoked();
}
