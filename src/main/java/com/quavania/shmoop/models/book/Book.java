/*
 * Holds one book's fields as public, serializable values. A new book starts with status
 * "compilation", row_flag "inserted", zero ids and price, and is_able_to_use false.
 */
package com.quavania.shmoop.models.book;

import java.io.Serializable;

public class Book  implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	public int id=0;
	public int author_id=0;
	public String title="";
	public String description="";
	public int book_icon=0;
	public String book_icon_image="";
	public int background_mindmap=0;
	public String background_mindmap_image="";
	public int pictogramBackground=0;
	public String pictogramBackground_image="";
	public String status="compilation";
	public int master_user_id=0;
	public String row_flag="inserted";
	public long price=0;
	public long created_timestamp=0;
	public long modified_timestamp=0;
	
	public boolean is_able_to_use = false;
	
	 /**
	  * Prints only id, title, description, author id, status and price, so icon, image and
	  * timestamp fields never appear in the text.
	  */
	 @Override 
	 public String toString() {  
	     return "@[book id=" + id
	    		 + " title=" + title 
	    		 + " description=" + description 
	    		 + " author_id=" + author_id
	    		 + " status=" + status
	    		 + " price=" + Long.toString(price) + "]"; 
	 } 	
}
