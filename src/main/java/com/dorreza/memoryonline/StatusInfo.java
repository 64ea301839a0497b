/*
 * Carries a numeric status code and its message, defaulting to 0 and empty.
 */
package com.dorreza.memoryonline;

public final class StatusInfo {

	// code
	public int code = 0;
	
	// message
	public String message = "";
	
	public StatusInfo() {}
}
