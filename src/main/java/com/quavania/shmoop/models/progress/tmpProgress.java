/*
 * Pairs a book id with a single progress value.
 */
package com.quavania.shmoop.models.progress;

public class tmpProgress {
    public int book_id;
    public double prg;

    public tmpProgress(int book_id, double prg) {
        this.book_id = book_id;
        this.prg = prg;
    }
}
