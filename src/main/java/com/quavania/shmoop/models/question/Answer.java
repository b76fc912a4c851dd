/*
 * Holds one answer's text, answer time in milliseconds and author, plus a profile bitmap attached
 * later.
 */
package com.quavania.shmoop.models.question;

import android.graphics.Bitmap;

import com.quavania.shmoop.models.user.UserProperties;

public class Answer {
    public long answered_ms;
    public String answer;
    public UserProperties user;
    /**
     * Transient, so Java serialization and Gson both skip it; it stays null until setProfile is
     * called.
     */
    public transient Bitmap profile = null;

    public Answer(long answered, String answer, UserProperties user) {
        this.answered_ms = answered;
        this.answer = answer;
        this.user = user;
    }

    public void setProfile(Bitmap profile) {
        this.profile = profile;
    }
}
