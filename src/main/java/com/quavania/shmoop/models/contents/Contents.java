/*
 * Holds one content entry of a book: ids, texts, pictogram and background images, parent id, sort
 * position, mindmap angle, distance, status, grade and timestamps, plus album, sound and video
 * arrays.
 */
package com.quavania.shmoop.models.contents;

import java.io.Serializable;

public class Contents implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public int id=0;
	public int book_id=0;
	public String wheel_id="";
	public String title="";
	public String subtitle="";
	public String description="";
	/**
	 * A new entry starts as "leaf" until this field is overwritten.
	 */
	public String connection_type="leaf";
	public int pictogram_id=0;
	public String pictogram_image="";
	public int pictogramBackground=0;
	public String pictogramBackground_image="";
	public int parent_content_id=0;
	public float sort=0;
	public int mindmap_angle=0;
	public float distance=0;
	public int status=0;
	public int grade=0;
	public String row_flag="inserted";
	public long created_timestamp=0;
	public long modified_timestamp=0;
	
	/**
	 * These media arrays start null, not empty, so readers must check for null before iterating.
	 */
	public ContentsAlbum[] contentsAlbum;
	public ContentsSound[] contentsSound;
	public ContentsVideo[] contentsVideo;
	
	 /**
	  * Shows ids, texts, sort, distance and angle, and leaves out the images and media arrays.
	  */
	 @Override 
	 public String toString() {  
	     return "[content id=" + id + " book_id=" + book_id 
	    		 + " title=" + title
	    		 + " subtitle=" + subtitle
	    		 + " description=" + description 
	    		 + " sort=" + Float.toString(sort)
	    		 + " distance=" + Float.toString(distance)
	    		 + " mindmap_angle=" + Integer.toString(mindmap_angle)
	    		 + "]"; 
	 } 
}
