/*
 * Loads one book's content rows from the database into Node objects, links them into a tree, and
 * draws and animates that tree as a zoomable, pannable mind map whose nodes the user taps to
 * expand, collapse or open in detail. The constructor loads the nodes and builds the tree.
 * surfaceCreated centres the root in the display size and starts a GraphicsViewThread that is
 * handed this view. surfaceDestroyed stops and joins that thread. Touch handling changes the
 * shared fields mode, moved and ratio and sets node targets and animation flags. expandAllNode and
 * collapseAllNode are a pair: the first saves the current view and shows every node at minimum
 * zoom, and the second restores the saved view.
 */
package com.quavania.shmoop.views;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import com.quavania.shmoop.R;
import com.quavania.shmoop.activities.Common;
import com.quavania.shmoop.activities.ShmoopMapActivity;
import com.quavania.shmoop.activities.ShmoopMapDetailActivity;
import com.quavania.shmoop.database.DBAdapter;
import com.quavania.shmoop.models.node.BeforeNode;
import com.quavania.shmoop.models.node.CollapseNode;
import com.quavania.shmoop.models.node.Node;
import com.quavania.shmoop.models.node.Tree;
import com.quavania.shmoop.thread.GraphicsViewThread;
import com.quavania.shmoop.util.GenerateDescription;
import com.quavania.shmoop.util.SharedPrefUtil;
import com.quavania.shmoop.util.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Implements both the surface callback and the touch listener, and the constructor registers this
 * view for each.
 */
public class GraphicsView extends GLSurfaceView implements SurfaceHolder.Callback, View.OnTouchListener {

    /**
     * Created in surfaceCreated only while null, and set back to null in surfaceDestroyed after it
     * has been joined.
     */
    public GraphicsViewThread thread;
    Context mContext;
    SurfaceHolder m_holder;
    public static Common common;
    private boolean bTablet=false;
    /**
     * Static, so every instance shares the size last reported by surfaceChanged.
     */
    public static float surfaceWidth, surfaceHeight;
    /**
     * Zoom scale: pinch gestures keep it between minRatio and maxRatio, and it scales the radius
     * at which children are placed.
     */
    public float maxRatio = 1.4f;
    public float ratio = maxRatio;
    /**
     * Replaced in the constructor by the per-book entry from minRatios.
     */
    public float minRatio = 0.3f;
    /**
     * Holds the zoom level saved by expandAllNode so that collapseAllNode can restore it.
     */
    public float beforeRatio = 0;
    /**
     * Finger spacing in pixels, used as the baseline and the latest value during a pinch.
     */
    private int oldDist = 0, newDist = 0;
    /**
     * Where the current gesture began, used for the 40-pixel threshold that turns a tap into a
     * pan.
     */
    private int actionDownX = 0, actionDownY = 0;
    public ArrayList<CollapseNode> collapseList;
    private Cursor mCursor;
    int book_id;
    Canvas canvas;
    public float textSize = getResources().getDimension(
            R.dimen.wheel_title_size);
    public int textColor = getResources().getColor(R.color.text_gray);
    public int lineColor = getResources().getColor(R.color.mindmap_line);
    public int mindmapBg = getResources().getColor(R.color.background);

    private int lastX = 0;
    private int lastY = 0;
    public int mode = 0;
    /**
     * Gesture state: ACTION_DOWN sets DRAG, passing the threshold sets MOVE, a second finger sets
     * ZOOM, and a pointer going up sets NONE. Only an ACTION_UP while the mode is still DRAG
     * counts as a tap.
     */
    public static final int NONE=0, DRAG=1, ZOOM=2, MOVE=3;
    /**
     * True between expandAllNode and collapseAllNode. While it is true, tapping a node does not
     * expand or collapse it.
     */
    public boolean isShowTotal = false;
    public boolean isCollapseTotal = false;
    public int fps_count = 0;
    DBAdapter dbAdapter;
    /**
     * Shared buffer that getChildrenTree appends to, so it must be cleared before each new
     * traversal.
     */
    ArrayList<Node> children = new ArrayList<Node>();
    /**
     * Grade numbers parsed from the preference "Book<id>_Grades", and reloaded by updateGrades.
     */
    ArrayList<Integer> grades = new ArrayList<Integer>();

    long startTime;
	/**
	 * Display size passed to the constructor. The root starts at half of each value, and children
	 * are placed at a radius of displayX / 3 × ratio.
	 */
	public int displayX;
	public int displayY;

    public ArrayList<Node> nodes;
    ArrayList<String> ids;

    int[] centerWheelBG = new int[] {R.drawable.center_wheel_gray,
            R.drawable.center_wheel_pink, R.drawable.center_wheel_orange, R.drawable.center_wheel_yellow,
            R.drawable.center_wheel_green,
            R.drawable.center_wheel_blue, R.drawable.center_wheel_skyblue,
            R.drawable.center_wheel_purple};

    /**
     * Indexed by book_id - 1, so only book ids 1 to 16 have an entry, and any other id throws in
     * the constructor.
     */
    float[] minRatios = new float[]{0.25f, 0.265f, 0.7f, 0.1915f, 0.21f, 0.31f, 0.7f, 0.300f, 0.300f, 0.315f, 0.192f, 0.7f, 0.26f, 0.22f, 0.25f, 0.35f};

    /**
     * Pan offset built up from drags. beforeMoved keeps the copy taken by expandAllNode.
     */
    public Point moved, beforeMoved;

    private int prev_connection_content_id = 0;
	/**
	 * Snapshot of each node that was visible when expandAllNode ran, with its position and its
	 * expanded flag.
	 */
	public ArrayList<BeforeNode> beforeZoomOutNodes;

    /**
     * The order here matters: the database adapter and the nodes list must exist before loadNodes
     * runs, and setTree links the nodes that loadNodes created.
     */
    public GraphicsView(Context context, int book_id, Point display, Common com) {
        super(context);

        getHolder().addCallback(this);
        setOnTouchListener(this);
        mContext = context;
        this.book_id = book_id;
        minRatio = minRatios[book_id-1];
		dbAdapter = ((Common) mContext.getApplicationContext()).getDBInstatnce();

        grades = StringUtil.toGradeList(SharedPrefUtil.getStringPreference(mContext, "Book" + book_id + "_Grades"));
        moved = new Point(0, 0);
		beforeMoved = new Point(0,0);
        startTime = System.currentTimeMillis();
        this.displayX = display.x;
        this.displayY = display.y;

        nodes = new ArrayList<Node>();
		beforeZoomOutNodes = new ArrayList<BeforeNode>();
        ids = new ArrayList<String>();

        loadNodes(book_id);
        setTree();
    }
    /**
     * Forwards the flag to the drawing thread if one exists, and otherwise does nothing.
     */
    public void setOnFlag(){
        if(thread!=null)
            thread.setThreadOnFlag();
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        // On the first creation the root node is centred and the thread is started. On later
        // creations the canvas is only locked and posted once. m_holder is also the object that
        // ACTION_MOVE synchronizes on.
        if(thread==null){
            Tree.getRootNode(nodes.get(0)).setPos(new Point(displayX / 2, displayY / 2));
            Tree.getRootNode(nodes.get(0)).setVisible(true);
            thread = new GraphicsViewThread(this, mContext);
            thread.setThreadOnFlag();
            thread.start();
            m_holder = holder;
        }else{
            canvas = holder.lockCanvas();
            holder.unlockCanvasAndPost(canvas);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        surfaceWidth = width;
        surfaceHeight = height;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // join can be interrupted, so the loop calls stopSafely and join again until the join
        // finishes without an InterruptedException.
        boolean retry = true;
        while (retry) {
            try {
                thread.stopSafely();
                if (thread != null) {
                    thread.join();
                    thread = null;
                }
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // While any node is animating, touches are ignored but still consumed, because the method
        // returns true either way.
        if(!Tree.isAnyAnimating(nodes)){
        // Panning uses raw screen coordinates, while the tap hit test below uses coordinates local
        // to this view.
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = X;
                lastY = Y;
                actionDownX = X;
                actionDownY = Y;
                mode = DRAG;
                ((ShmoopMapActivity)mContext).collapseCaption();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pan and zoom are updated while holding the holder's lock, so code that locks the
                // same holder sees moved and ratio change together.
                synchronized (m_holder) {
                    if (mode == DRAG || mode == MOVE) {
                        // Example: down at (100,100), last point (100,100), now (145,103). dx is
                        // 45, which is more than 40, and both steps are at least 2, so moved grows
                        // by (45,3). A move where either axis changes by less than 2 since the
                        // last point leaves moved unchanged.
                        if ((Math.abs(actionDownX - X) > 40 || Math.abs(actionDownY
                            - Y) > 40) && Math.abs(X - lastX) >= 2
                            && Math.abs(Y - lastY) >= 2 ) {
                            mode = MOVE;
                            moved = new Point(moved.x + X - lastX, moved.y + Y - lastY);
                            lastX = X;
                            lastY = Y;
                        }
                    } else if (mode == ZOOM) {
                        // Each change in finger spacing of more than 10 px moves ratio by 0.05 and
                        // resets the baseline. Example: a spacing change from 200 to 215 raises
                        // ratio from 1.0 to 1.05, then it is clamped to the allowed range.
                        newDist = getSpace(event);
                            if (newDist - oldDist > 10) {
                                oldDist = newDist;
                                ratio += 0.05f;
                                if (ratio > maxRatio)
                                    ratio = maxRatio;
                            } else if (oldDist - newDist > 10) {
                                oldDist = newDist;
                                ratio -= 0.05f;
                                if (ratio < minRatio)
                                    ratio = minRatio;
                            }
                    }
                }
                break;
            // A second finger switches to ZOOM, and both distances start from the current spacing.
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                newDist = getSpace(event);
                oldDist = getSpace(event);
                break;
            // Lifting either finger ends the gesture. The remaining finger does not resume
            // panning, because the mode is now NONE rather than DRAG.
            case MotionEvent.ACTION_POINTER_UP:
                mode=NONE;
                break;
            case MotionEvent.ACTION_UP:
                if (mode == ZOOM) {
                    mode = NONE;
                } else if (mode == MOVE) {
                    mode = NONE;
                } else if (mode == DRAG) {
                    // Hit-tests only visible nodes, and the break further down stops at the first
                    // one hit.
                    for (final Node node : nodes) {
                        if (node.isVisible()) {
                                if (node.isCollision(new Point((int) event.getX(), (int) event.getY()))) {
                                // The click sound plays only when the "Effect" preference is true,
                                // which is the default when it is unset.
                                if(SharedPrefUtil.getBooleanPreference(mContext, "Effect", true)) {
                                    if(Common.effect_sound != null) Common.effect_sound.release();
                                    Common.effect_sound = null;
                                    // Each tap creates a new player and replaces the previous
                                    // one, released above.
                                    Common.effect_sound = MediaPlayer.create(mContext, R.raw.btn_click);
                                    Common.effect_sound.start();
                                }
                                // A node with no children opens the detail screen, with the node's
                                // data passed as extras.
                                if (node.getLeftChild() == null) {
                                    ((ShmoopMapActivity) mContext).insertLearningActual("lesson plan", node.getId());
                                    Intent i = new Intent(mContext, ShmoopMapDetailActivity.class);
                                    Log.e("Grade", node.getGrade() + "");
                                    i.putExtra("bgImg", node.getBgImg());
                                    i.putExtra("book_id", book_id);
                                    i.putExtra("pictogram_image", node.getPictogramLocation());
                                    i.putExtra("title", node.getTitle());
                                    i.putExtra("subtitle", node.getSubtitle());
                                    i.putExtra("descriptionTemplate", node.getDescription());
                                    i.putExtra("content_id", node.getId());
                                    mContext.startActivity(i);
                                } else {
                                    // For "connection" nodes with explanations on, tapping an
                                    // expanded node hides the caption. Otherwise the caption HTML
                                    // is set and slides down 400 ms later.
                                    if (node.getConnection_type().equals("connection")) {
                                        ((ShmoopMapActivity) mContext).insertLearningActual("mindmap", node.getId());
                                        if (!((ShmoopMapActivity) mContext).bExplanation) {
                                            ((ShmoopMapActivity) mContext).collapseCaption();
                                        } else {
                                            if (node.isExpand()) {
                                                ((ShmoopMapActivity) mContext).collapseCaption();
                                            } else {
                                                ((ShmoopMapActivity) mContext).setHtmlOnWebView(GenerateDescription.getCaptionHTML((ShmoopMapActivity) mContext, "01.png", book_id, node.getPictogramLocation(), node.getTitle(), node.getId(), node.getSubtitle(), node.getDescription(), ((ShmoopMapActivity) mContext).pictoGramWidth, true));
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        ((ShmoopMapActivity) mContext).downSemiCaption();
                                                    }
                                                }, 400);
                                                prev_connection_content_id = node.getId();
                                                ((ShmoopMapActivity) mContext).content_id_connection = node.getId();
                                            }
                                        }
                                    } else {
                                        ((ShmoopMapActivity) mContext).insertLearningActual("mindmap", node.getId());
                                    }

                                    if (!isShowTotal) {

                                        // The tapped node is moved to the centre before its
                                        // children expand or collapse.
                                        if (!node.isCenter()) {
                                            node.moveCenter(node.getNowPos());
                                        }

                                        // Example: with displayX 1080 and ratio 1, the radius is
                                        // 360, so a child at angle 90 moves from the parent's
                                        // position to 360 px above it.
                                        if (node.isExpand() == false) {
                                            Log.e("", node.getTitle() + "");
                                            for (Node child : Tree.getChild(node)) {
                                                child.setPos(node.getPos());
                                                child.setToPos(new Point(getPosByDegree(node.getPos().x, node.getPos().y, child.getAngle(), displayX / 3.0f * ratio)));
                                                child.setVisible(true);
                                                child.setAnimationType(Node.TYPE_EXPAND);
                                                child.setIsAnimating(true);
                                            }
                                            node.setIsExpand(true);
                                        } else {
                                            // The subtree under the first child is sorted deepest
                                            // first, and each node targets its parent's current
                                            // position. The tapped node itself is flagged to
                                            // animate the collapse.
                                            Tree.initChildren();
                                            collapseList = Tree.getChildrenTree(node.getLeftChild());
                                            Collections.sort(collapseList, new DepthDescCompare());
                                            for (CollapseNode collapseNode : collapseList) {
                                                getNodeById(collapseNode.getId()).setToPos(getNodeById(collapseNode.getId()).getParentNode().getPos());
                                                getNodeById(collapseNode.getId()).setAnimationType(Node.TYPE_COLLAPSE);
                                            }
                                            node.setIsAnimating(true);
                                            node.setAnimationType(Node.TYPE_COLLAPSE);
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
        return true;
    }

    /**
     * Angle 0 points right and 90 points up. The y term is negated because screen y grows
     * downward. Example: from (500,500) with angle 0 and r 360, the result is (860,500).
     */
    private Point getPosByDegree(float x, float y, float angle, float r) {

        int newX = (int) (x + r * Math.cos(Math.toRadians(angle)));
        int newY = (int) (y + r * Math.sin(Math.toRadians(angle)) * -1);

        return new Point(newX, newY);
    }

	/**
	 * Linear search that returns null when no node has the id. The collapse paths use the result
	 * directly, so the ids they pass must exist.
	 */
	public Node getNodeById(int id) {
        for (Node node : nodes) {
            if (node.getId() == id)
                return node;
        }
        return null;
    }

    public void updateGrades(){
        grades = StringUtil.toGradeList(SharedPrefUtil.getStringPreference(mContext, "Book" + book_id + "_Grades"));
    }

    /**
     * Returns true when the subtree contains a node whose grade is selected or is 0. Nodes checked
     * before the first match have isAnimating set to false. With an empty grade list, only grade 0
     * nodes match.
     */
    public boolean isContainGrade(Node leftChild){
        children.clear();
        children = getChildrenTree(leftChild);
        boolean containsGrade = false;
        for(Node node : children){

            if(grades.contains(node.getGrade()) || node.getGrade() == 0) {
                containsGrade = true;
                break;
            }
            node.setIsAnimating(false);
        }
        return containsGrade;
    }

    /**
     * Preorder walk: the node first, then its first child, then each child's siblings. Siblings of
     * the starting node are skipped by comparing against children.get(0), which works only if the
     * buffer was empty when the walk began.
     */
    public ArrayList<Node> getChildrenTree(Node node) {

        children.add(node);
        if (node.getLeftChild() != null) {
            getChildrenTree(node.getLeftChild());
        }
        if (node.getRightSibling() != null && node != children.get(0)) {
            getChildrenTree(node.getRightSibling());
        }
        return children;
    }

    /**
     * Decodes the nine wheel backgrounds once and shares them among all nodes. Each row becomes a
     * Node, and a row that throws is logged and skipped.
     */
    private void loadNodes(int bookId) {

        BitmapFactory.Options optionsCal = new BitmapFactory.Options();
        // Makes every bitmap decoded with these options mutable.
        optionsCal.inMutable = true;

        Bitmap[] backGrounds = new Bitmap[] {
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_0, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_1, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_2, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_3, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_4, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_5, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_6, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_7, optionsCal),
                BitmapFactory.decodeResource(mContext.getResources(), R.drawable.bg_wheel_8, optionsCal)
        };

        mCursor = null;
        String query = "select * from contents where book_id = " + bookId + " order by parent_content_id, sort, connection_type";
        mCursor = dbAdapter.getResult(dbAdapter.database, query);
        while (mCursor.moveToNext()) {
            try {

                int grade_db = mCursor.getInt(mCursor.getColumnIndex("grade"));
                int grade_image_index = 0;
                // grades 1..8 have their own wheel background, anything else uses the default one
                if (grade_db >= 1 && grade_db <= 8) {
                    grade_image_index = grade_db;
                } else
                    grade_image_index = 0;


                Node node = new Node(
                        this,
                        mCursor.getInt(mCursor.getColumnIndex("id")),
                        mCursor.getString(mCursor.getColumnIndex("title")),
                        mCursor.getString(mCursor.getColumnIndex("subtitle")),
                        mCursor.getString(mCursor.getColumnIndex("description")),
                        mCursor.getString(mCursor.getColumnIndex("pictogram_image")),
                        mCursor.getString(mCursor.getColumnIndex("connection_type")),
                        BitmapFactory
                                .decodeFile(mContext.getFilesDir().getAbsolutePath()
                                        + "/pictogram" + "/" + bookId + "/"
                                        + mCursor.getString(mCursor.getColumnIndex("pictogram_image")), optionsCal),
                        backGrounds[grade_image_index],
                        mCursor.getInt(mCursor.getColumnIndex("parent_content_id")),
                        mCursor.getInt(mCursor.getColumnIndex("mindmap_angle")),
                        grade_db);

                nodes.add(node);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // After all rows are loaded, the root gets the first centre wheel drawable overlaid with
        // its own pictogram.
        Node node = Tree.getRootNode(nodes.get(0));

        try {
            node.setOverLayed(BitmapFactory.decodeResource(mContext.getResources(), centerWheelBG[0]),
                                    BitmapFactory.decodeFile(mContext.getFilesDir().getAbsolutePath()
                    + "/pictogram" + "/" + bookId + "/" + node.getPictogramLocation(), optionsCal));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Logs the row count and the time elapsed since the constructor started.
        Log.d("LectureCNT", "COUNT = " + mCursor.getCount());
        Log.d("Elapsedtime : ",
                ((System.currentTimeMillis() - startTime) / 1000f) + " Seconds");
        mCursor.close();
    }

    /**
     * First pass: attaches every node except the root to its parent in Tree. Second pass: the root
     * gets depth 0 and each other node gets its parent's depth plus one, and DepthDescCompare
     * later sorts on these depths.
     */
    public void setTree() {
        for (final Node node : nodes) {
            if (node != Tree.getRootNode(nodes.get(0))) {
                Tree.add(node.getParentNode(), node);
            }
        }
        for (final Node node : nodes) {
            if (node == Tree.getRootNode(nodes.get(0))) {
                node.setDepth(0);
            } else {
                node.setDepth(node.getParentNode().getDepth() + 1);
            }
        }
    }

    /**
     * Saves the zoom, the pan and the visible nodes, then zooms out to minRatio with no pan. Every
     * child is placed with its current and target positions both set to the point on its parent's
     * circle, so it appears there without travelling.
     */
    public void expandAllNode() {

        isShowTotal = true;
		beforeZoomOutNodes.clear();
		beforeRatio = ratio;
        ratio = minRatio;
		beforeMoved.x = moved.x;
		beforeMoved.y = moved.y;

		moved = new Point(0, 0);
		for(Node node : nodes) {
			if(node.isVisible()) {
				beforeZoomOutNodes.add(new BeforeNode(node.getId(), node.getPos(),
						node.isExpand()));
			}
		}

        for (final Node node : nodes) {
            node.setVisible(true);
            for (Node child : Tree.getChild(node)) {
                child.setVisible(true);
                child.setPos(new Point(getPosByDegree(node.getPos().x, node
                        .getPos().y, child.getAngle(), displayX / 3.0f * ratio)));
                child.setToPos(new Point(getPosByDegree(node.getPos().x, node
                        .getPos().y, child.getAngle(), displayX / 3.0f * ratio)));
                child.setIsTitleShow(true);
                child.setAnimationType(Node.TYPE_EXPAND);
            }


            node.setIsExpand(true);
        }

        // small wobble of the whole map after expanding
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < 40; i += 1) {
                    final int finalI = i;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            moved.x += (Math.sin(finalI /5) * 4);
                            moved.y += (Math.cos(finalI /5) * 4);
                        }
                    }, i * 15 + 5);
                }
            }
        }, 100);
    }

    /**
     * Reverses expandAllNode: restores the pan, recentres the root, resets every node, then shows
     * the saved nodes at their saved positions with their saved expanded flags, and restores the
     * zoom. beforeRatio is 0 unless expandAllNode has run first.
     */
    public void collapseAllNode() {
        isShowTotal = false;

        moved.x = beforeMoved.x;
        moved.y = beforeMoved.y;

		if (!Tree.getRootNode(nodes.get(0)).isCenter()) {
			Tree.getRootNode(nodes.get(0)).moveCenter(Tree.getRootNode(nodes.get(0)).getNowPos());
		}
        for (Node node : nodes) {
            node.resetNode();
        }

        for( BeforeNode node : beforeZoomOutNodes){
			getNodeById(node.id).setVisible(true);
			getNodeById(node.id).setIsTitleShow(true);
			getNodeById(node.id).setPos(node.pos);
			getNodeById(node.id).setAnimationType(Node.TYPE_COLLAPSE);
			getNodeById(node.id).setIsExpand(node.isExpand);
		}

		ratio = beforeRatio;
    }

    /**
     * Distance between pointers 0 and 1, so at least two pointers are required. Example: points
     * (0,0) and (30,40) give 50.
     */
    private int getSpace(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (int) Math.sqrt(x * x + y * y);
    }


    /**
     * Orders deepest nodes first, so the collapse handles leaves before their ancestors.
     */
    class DepthDescCompare implements Comparator<CollapseNode> {
        // 비교
        @Override
        public int compare(CollapseNode lhs, CollapseNode rhs) {
            // Equal depths return 0, and Collections.sort is stable, so such nodes keep the order
            // getChildrenTree gave them.
            return lhs.getDepth() > rhs.getDepth() ? -1 : lhs.getDepth() < rhs.getDepth() ? 1:0;
        }
    }
}
