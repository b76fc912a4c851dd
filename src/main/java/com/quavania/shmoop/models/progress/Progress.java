/*
 * Holds four per-section progress values for one book and averages them with equal weight.
 */
package com.quavania.shmoop.models.progress;

public class Progress {
    public int book_id;
    public double mindmap, explanation, lessonPlan, video;

    public Progress(int book_id, double mindmap, double explanation, double lessonPlan, double video) {
        this.book_id = book_id;
        this.mindmap = mindmap;
        this.explanation = explanation;
        this.lessonPlan = lessonPlan;
        this.video = video;
    }

    /**
     * Starts a book with all four sections at zero, so getAvg returns 0.0.
     */
    public Progress(int book_id) {
        this.book_id = book_id;
        this.mindmap = 0.0d;
        this.explanation = 0.0d;
        this.lessonPlan = 0.0d;
        this.video = 0.0d;
    }

    public double getAvg() {
        // Unweighted mean: values 1.0, 0.5, 0.0 and 0.5 give 2.0 / 4 = 0.5.
        return (((this.mindmap + this.explanation) + this.lessonPlan) + this.video) / 4.0d;
    }
}
