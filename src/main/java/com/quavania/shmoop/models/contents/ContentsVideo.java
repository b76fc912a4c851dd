/*
 * Holds one video of a content item with its thumbnail, upload type, title and duration; toString
 * prints only id, content id and video under a contentsMovie label.
 */
package com.quavania.shmoop.models.contents;

import java.io.Serializable;

public class ContentsVideo implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public int id;
	public int content_id;
	public String video;
	public String thumbnail_url;
	public String uploaded_type;
	public String title;
	public int duration;
	 
	 @Override 
	 public String toString() {  
	     return "[@contentsMovie id=" + Integer.toString(id) + " content_id=" + Integer.toString(content_id) + " video=" + video + "]"; 
	 } 
}
