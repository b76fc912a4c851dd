/*
 * Holds one question record: its text, an optional image address, answer, like and unread counts,
 * and millisecond timestamps.
 */
package com.quavania.shmoop.models.question;

public class Question {
    public String _id;
    public int cntAnswer;
    public int cntLike;
    public int cntUnread;
    public String content_id;
    public long created_ms;
    public String question;
    public String question_image_url;
    public long updated_ms;
    public int userLikeDone;
}
