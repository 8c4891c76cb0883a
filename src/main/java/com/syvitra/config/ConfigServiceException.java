/*
 * Unchecked exception that keeps an error code, message and remarks in its own fields instead of
 * passing a message to RuntimeException. getMessage() therefore returns null, and toString()
 * reports the three fields.
 */
package com.syvitra.config;

public class ConfigServiceException extends RuntimeException{

		
	String errorCode;
	String errorMessage;
	String remarks; 
	
		public ConfigServiceException(String errorCode, String errorMessage, String remarks) {
		super();
			
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.remarks = remarks;
	}
		
	/**
	 * remarks stays null, and toString prints it as "null".
	 */
	public ConfigServiceException(String errorCode, String errorMessage) {
		super();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
	
	public ConfigServiceException(){
		
	}

	@Override
	public String toString() {
		return "ConfigServiceException [errorCode=" + errorCode + ", errorMessage=" + errorMessage + ", remarks="
				+ remarks + "]";
	}
	
}
