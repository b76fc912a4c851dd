/*
 * Holds one video's title, link and duration with two numeric ids, content_id and video_id.
 */
package com.quavania.shmoop.models.video;

public class Video {
    public int content_id;
    public long duration;
    public String link;
    public String title;
    public int video_id;

    public Video(String title, String link, long duration, int content_id, int video_id) {
        this.title = title;
        this.duration = duration;
        this.link = link;
        this.content_id = content_id;
        this.video_id = video_id;
    }
}
