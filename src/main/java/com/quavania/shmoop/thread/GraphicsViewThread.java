/*
 * Runs the render loop for a GraphicsView on its own thread: each pass locks the surface, passes
 * the pan offset panel.moved to the activity's moveMinimap, paints the background and draws every
 * visible node whose grade the panel includes, then posts the frame. drawOnCanvas advances one
 * animation step per node before drawing: panning the view to centre a node, collapsing branches
 * depth by depth through panel.collapseList, moving a node toward its target, or snapping children
 * onto a circle around their parent. Node state, panel.moved and fps_count are changed here on the
 * render thread. stopSafely ends the loop after the current pass.
 */
package com.quavania.shmoop.thread;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.Log;
import android.view.SurfaceHolder;

import com.quavania.shmoop.activities.ShmoopMapActivity;
import com.quavania.shmoop.models.node.CollapseNode;
import com.quavania.shmoop.models.node.Node;
import com.quavania.shmoop.views.GraphicsView;

import java.util.Iterator;

public class GraphicsViewThread extends Thread {
    /**
     * Reused across passes; holds a locked canvas only between lockCanvas and unlockCanvasAndPost.
     */
    Canvas canvas = null;
    private Context mContext;
    private GraphicsView panel;
    private SurfaceHolder holder;
    private long lastDrawnTime;
    private Paint linePaint = new Paint();
    /**
     * Volatile so a stop requested from another thread is seen at the loop's next check; the pass
     * in progress still finishes and posts.
     */
    private volatile boolean shouldStop = false;
    private Paint textPaint = new Paint();
    private Paint imgPaint = new Paint();

    public GraphicsViewThread(GraphicsView panel, Context context) {
        this.panel = panel;
        this.holder = panel.getHolder();
        this.mContext = context;
        this.textPaint.setColor(panel.textColor);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.linePaint.setColor(panel.lineColor);
        this.linePaint.setStrokeWidth(2.0f);
        this.imgPaint.setAntiAlias(true);
        this.imgPaint.setFilterBitmap(true);
        this.imgPaint.setDither(true);
    }

    /**
     * Clears the stop flag; if stopSafely ran before the thread starts, run would otherwise return
     * without drawing anything.
     */
    public void setThreadOnFlag() {
        this.shouldStop = false;
    }

    public void stopSafely() {
        this.shouldStop = true;
    }

    public void run() {
        this.lastDrawnTime = System.currentTimeMillis();
        while (!this.shouldStop) {
            // lockCanvas can return null, for example before the surface exists; moveMinimap still
            // runs every pass and needs mContext to be a ShmoopMapActivity or the cast throws.
            this.canvas = this.holder.lockCanvas();
            ((ShmoopMapActivity) this.mContext).moveMinimap(this.panel.moved);
            long currTime = System.currentTimeMillis();
            if (this.canvas != null) {
                try {
                    // Drawing holds the holder's monitor, so any code that also locks the holder
                    // waits until the frame is drawn.
                    synchronized (this.holder) {
                        // draw divides positions by ratio, which cancels this scaling for
                        // coordinates, while bitmaps and stroke widths still grow with ratio.
                        this.canvas.scale(this.panel.ratio, this.panel.ratio);
                        this.canvas.drawColor(this.panel.mindmapBg);
                        currTime = System.currentTimeMillis();
                        Iterator<Node> iterator = this.panel.nodes.iterator();
                        while (iterator.hasNext()) {
                            Node node = iterator.next();
                            // A node that was hidden because its grade was filtered out is shown
                            // again once the grade is included (by the check below: a node of a
                            // folded branch stays hidden).
                            if (node.isGradeChange() && this.panel.isContainGrade(node)) {
                                node.setIsGradeChange(false);
                            }
                            // A node is drawn only if visible and in the grade filter; a node
                            // filtered out by grade gets the flag for the check above to clear
                            // later, while a hidden node still in the filter is simply skipped.
                            if (!node.isVisible() || !this.panel.isContainGrade(node)) {
                                if (!this.panel.isContainGrade(node)) {
                                    node.setIsGradeChange(true);
                                }
                            } else {
                                drawOnCanvas(this.canvas, node);
                            }
                        }
                    }
                } finally {
                    try {
                        if (this.canvas != null) {
                            // Posting sits in finally so the surface is released even if drawing
                            // throws; an exception from posting is only printed.
                            this.holder.unlockCanvasAndPost(this.canvas);
                        }
                        this.lastDrawnTime = currTime;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Log.e("error", "Canvas is null ");
            }
            // Counted on every pass, including passes with no canvas.
            this.panel.fps_count++;
        }
    }

    /**
     * One call is one animation frame for this node. Centring comes first: while isNeedCenter
     * holds and the count has not reached ANIMATION_FRAME, the whole view pans by a share of
     * toCenter and the node is drawn without other animation.
     */
    public void drawOnCanvas(Canvas c, Node node) {
        if (node.isNeedCenter() && node.getAnimationCnt() != Node.ANIMATION_FRAME) {
            // With toCenter.x 200 and ANIMATION_FRAME 10, moved.x drops by 20 each pass and by 200
            // after ten passes.
            this.panel.moved.x -= node.getToCenter().x / Node.ANIMATION_FRAME;
            this.panel.moved.y -= node.getToCenter().y / Node.ANIMATION_FRAME;
            node.plusAnim();
            draw(c, node);
        } else {
            // On the pass after the count reaches ANIMATION_FRAME, centring ends: the count goes
            // back to 0, the flag is cleared and this pass continues to the checks below.
            if (node.getAnimationCnt() == Node.ANIMATION_FRAME) {
                node.setAnimationCnt(0);
                node.setIsNeedCenter(false);
            }
            if (node.isAnimating()) {
                // Collapse is staged by depth: only collapseList entries at getFirstDepth, the
                // depth of the first unfinished entry, move this pass, with their titles hidden
                // and a step of distancePos / ANIMATION_FRAME.
                if (node.getAnimationType() == Node.TYPE_COLLAPSE) {
                    Iterator<CollapseNode> iterator = this.panel.collapseList.iterator();
                    while (iterator.hasNext()) {
                        CollapseNode collapseNode = iterator.next();
                        if (collapseNode.getDepth() == getFirstDepth()) {
                            // Every listed id must match a node in panel.nodes, since
                            // getNodeById's result is used without a null check.
                            getNodeById(collapseNode.getId()).setIsTitleShow(false);
                            if (getNodeById(collapseNode.getId()).isVisible()) {
                                getNodeById(collapseNode.getId()).plusAnim();
                                getNodeById(collapseNode.getId()).setPos(new Point(getNodeById(collapseNode.getId()).getPos().x + (getNodeById(collapseNode.getId()).getDistancePos().x / Node.ANIMATION_FRAME), getNodeById(collapseNode.getId()).getPos().y + (getNodeById(collapseNode.getId()).getDistancePos().y / Node.ANIMATION_FRAME)));
                                if (getNodeById(collapseNode.getId()).getAnimationCnt() == Node.ANIMATION_FRAME) {
                                    getNodeById(collapseNode.getId()).animationEnd();
                                    // Marking an entry done can change getFirstDepth for later
                                    // entries in this loop, so the next depth may start moving in
                                    // the same pass.
                                    collapseNode.setIsDone(true);
                                    // Only once every entry is done does the collapsing node stop
                                    // animating and become not expanded.
                                    if (collapseDone()) {
                                        node.setIsExpand(false);
                                        node.setIsAnimating(false);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // The node moves itself: with distancePos (120, -60) and ANIMATION_FRAME 10 it
                    // gains (12, -6) per pass until the count reaches ANIMATION_FRAME and
                    // animationEnd is called.
                    node.plusAnim();
                    node.setPos(new Point(node.getPos().x + (node.getDistancePos().x / Node.ANIMATION_FRAME), node.getPos().y + (node.getDistancePos().y / Node.ANIMATION_FRAME)));
                    if (node.getAnimationCnt() == Node.ANIMATION_FRAME) {
                        node.animationEnd();
                    }
                }
            } else if (node.getParentNode() != null) {
                // At rest, a child of an expanded parent is placed on a circle of radius displayX
                // / 3 * ratio around the parent at the child's angle, so it follows the parent as
                // the parent moves.
                if (node.getParentNode().isExpand() && node.getAnimationType() == Node.TYPE_EXPAND) {
                    node.setPos(new Point(getPosByDegree(node.getParentNode().getPos().x, node.getParentNode().getPos().y, node.getAngle(), (this.panel.displayX / 3.0f) * this.panel.ratio)));
                }
                // Collapse-type children are re-placed only after the parent stops animating and
                // only if deeper than the first unfinished collapse depth; with nothing pending
                // that depth is -1, so any depth above -1 qualifies.
                if (!node.getParentNode().isAnimating() && node.getAnimationType() == Node.TYPE_COLLAPSE && getFirstDepth() < node.getDepth()) {
                    node.setPos(new Point(getPosByDegree(node.getParentNode().getPos().x, node.getParentNode().getPos().y, node.getAngle(), (this.panel.displayX / 3.0f) * this.panel.ratio)));
                }
            }
            draw(c, node);
        }
    }

    /**
     * True when no entry is unfinished, which includes an empty list.
     */
    public boolean collapseDone() {
        Iterator<CollapseNode> iterator = this.panel.collapseList.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().isDone()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Scans in list order, so list order, not depth value, decides which depth runs first; -1
     * means the list is null or fully done.
     */
    public int getFirstDepth() {
        if (this.panel.collapseList != null) {
            Iterator<CollapseNode> iterator = this.panel.collapseList.iterator();
            while (iterator.hasNext()) {
                CollapseNode collapseNode = iterator.next();
                if (!collapseNode.isDone()) {
                    return collapseNode.getDepth();
                }
            }
        }
        return -1;
    }

    /**
     * Draws the line to the parent, then the parent's bitmap over the line's end, then the node's
     * bitmap and title on top.
     */
    public void draw(Canvas c, Node node) {
        if (node.getParentNode() != null) {
            // Positions are (pos + moved) / ratio: pos.x 300, moved.x -100 and ratio 2 give 100 in
            // canvas units, which the scaled canvas shows at screen x 200.
            c.drawLine((node.getParentNode().getPos().x + this.panel.moved.x) / this.panel.ratio, (node.getParentNode().getPos().y + this.panel.moved.y) / this.panel.ratio, (node.getPos().x + this.panel.moved.x) / this.panel.ratio, (node.getPos().y + this.panel.moved.y) / this.panel.ratio, this.linePaint);
            // Redrawing the parent's image after the line keeps the line beneath it; a parent is
            // therefore drawn once for each visible child.
            c.drawBitmap(node.getParentNode().getOverLayed(), node.getParentNode().getRatioPos().x, node.getParentNode().getRatioPos().y, this.imgPaint);
        }
        c.drawBitmap(node.getOverLayed(), node.getRatioPos().x, node.getRatioPos().y, this.imgPaint);
        if (node.isTitleShow()) {
            // Text size tracks zoom: textSize 30 at ratio 1.5 gives 30 * 1.4 = 42.
            this.textPaint.setTextSize(this.panel.textSize * (this.panel.ratio - 0.1f));
            // The title is centred horizontally on the node and its first line sits getbX() /
            // (ratio * 1.6) below the node's position.
            drawMultiline(node.getBoxedTitle(), (node.getPos().x + this.panel.moved.x) / this.panel.ratio, ((node.getPos().y + this.panel.moved.y) / this.panel.ratio) + (node.getbX() / (this.panel.ratio * 1.6f)), this.textPaint, c);
        }
    }

    // Screen y grows downward, so the sine offset is negated.
    private Point getPosByDegree(float x, float y, float degree, float length) {
        // From (100, 100) with degree 90 and length 50, cos is about 0 and sin is 1, giving (100,
        // 50); the int cast truncates toward zero.
        return new Point((int) (x + (length * Math.cos(Math.toRadians(degree)))), (int) (y + (length * Math.sin(Math.toRadians(degree)) * -1.0d)));
    }

    public void drawMultiline(String str, float x, float y, Paint paint, Canvas c) {
        // Each "\n"-separated line is drawn at y, then y moves down one line height; with ascent
        // -28 and descent 7 the lines sit 35 apart, and trailing empty lines are dropped by split.
        for (String line : str.split("\n")) {
            c.drawText(line, x, y, paint);
            y += (-paint.ascent()) + paint.descent();
        }
    }

    /**
     * Linear scan that returns the first node with the id, or null when none matches.
     */
    public Node getNodeById(int id) {
        for (Node node : this.panel.nodes) {
            if (node.getId() == id) {
                return node;
            }
        }
        return null;
    }
}
