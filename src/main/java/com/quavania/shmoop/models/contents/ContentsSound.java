/*
 * Holds one voice entry for a content item; id and content_id default to zero and voice to null.
 */
package com.quavania.shmoop.models.contents;

import java.io.Serializable;

public class ContentsSound implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public int id;
	public int content_id;
	public String voice;
	 @Override 
	 public String toString() {  
	     return "[@contentsSound id=" + Integer.toString(id) + " content_id=" + Integer.toString(content_id) + " voice=" + voice+ "]"; 
	 } 
}
