/*
 * Holds a purchase validation reply: an error code and message that start as -999 and a generic
 * error, plus the purchase data.
 */
package com.quavania.shmoop.models;

import java.io.Serializable;

public class JSValidatePurchase implements Serializable {

	public class Data
	{
		public String transactionId;
		public String productId;
		public long purchaseDate = 0;
		public int quantity;
	}
	
	private static final long serialVersionUID = -778862313498333712L;
	
	
	public int errorCode = -999;
	public String errorMessage = "Error Occurred!";
	public Data data;
}
