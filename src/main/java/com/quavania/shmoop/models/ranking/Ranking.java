/*
 * Holds one leaderboard row: user identity, profile text and picture, points, rank, level and
 * maxDigit.
 */
package com.quavania.shmoop.models.ranking;

public class Ranking {
    public String about_me;
    public String id;
    public int level;
    public int maxDigit;
    public int point;
    public String profile_picture;
    public int rank;
    public String username;

    /**
     * Parameter order differs from field order: username comes first, then picture and about text,
     * then point, rank, level, maxDigit and id last.
     */
    public Ranking(String username, String profile_picture, String about_me, int point, int rank, int level, int maxDigit, String id) {
        this.username = username;
        this.profile_picture = profile_picture;
        this.about_me = about_me;
        this.point = point;
        this.rank = rank;
        this.level = level;
        this.maxDigit = maxDigit;
        this.id = id;
    }
}
