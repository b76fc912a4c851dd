/*
 * Bundles one sync payload: a zip file name, books, contents, book ids and a sync id.
 */
package com.quavania.shmoop.models;

import com.quavania.shmoop.models.book.Book;
import com.quavania.shmoop.models.contents.Contents;

public class Sync2Mobile {
	public String zipfile="";
	public Book[] books;
	public Contents[] contents;
	public int[] book_ids;
	public String sync_id="";
}
