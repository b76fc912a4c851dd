/*
 * Holds a described point amount stamped with a creation time in epoch milliseconds.
 */
package com.quavania.shmoop.models.point;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class Point {
    public String description;
    public long created;
    public int point;

    public Point(String description, long created, int point) {
        this.description = description;
        this.created = created;
        this.point = point;
    }

    public String getDate() {
        // Formats created in the default time zone as four-digit year, month and day,
        // dot-separated.
        return new SimpleDateFormat("yyyy.MM.dd").format(new Timestamp(this.created)).toString();
    }
}
