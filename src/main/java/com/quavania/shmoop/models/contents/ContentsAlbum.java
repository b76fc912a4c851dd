/*
 * Holds one album picture of a content entry: its id, owning content id, sort order, picture and
 * equation strings; toString leaves out the equation.
 */
package com.quavania.shmoop.models.contents;

import java.io.Serializable;

public class ContentsAlbum implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public int id=0;
	public int content_id=0;
	public int sort=0;
	public String picture="";
	public String equation="";
	 @Override 
	 public String toString() {  
	     return "[@contentsAlbum id=" + Integer.toString(id) + " content_id=" + Integer.toString(content_id) + " sort=" + Integer.toString(sort) + " picture=" + picture+ "]"; 
	 } 
	 
}
