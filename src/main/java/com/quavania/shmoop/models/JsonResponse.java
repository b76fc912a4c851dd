/*
 * Generic reply wrapper: a string error code that starts as "-999", a message and a typed payload.
 */
package com.quavania.shmoop.models;

import java.io.Serializable;

public class JsonResponse<T> implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public String errorCode = "-999";
	public String errorMessage = "Error Occurred!";
	public T data;
}
