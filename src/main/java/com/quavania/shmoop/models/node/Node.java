/*
 * One drawable node of a wheel drawn on a GraphicsView, holding its combined image, position,
 * animation state and links into a left-child/right-sibling tree. Positions are kept in panel
 * coordinates; getNowPos and getRatioPos add panel.moved, and getRatioPos also divides by
 * panel.ratio. An animation runs as setToPos, which derives distancePos, then plusAnim once per
 * frame, then animationEnd, which resets the state and, for a collapse, hides the node and clears
 * the parent's expanded flag. The parent link is looked up in panel.nodes at construction, so the
 * parent must already be in that list.
 */
package com.quavania.shmoop.models.node;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import com.quavania.shmoop.views.GraphicsView;

public class Node{
	
	public static final int ANIMATION_FRAME = 10;
	public static final int TYPE_COLLAPSE = 1;
	public static final int TYPE_EXPAND = 2;
	
	private int animationCnt = 0; //for animation 
	private boolean isExpand = false; //Node is expanded?
	private boolean visible = false; //Node is visible?
	private boolean isAnimating = false; //Node is now animating?
	private boolean isTitleShow = false; //Show title or not
	private GraphicsView panel;
	private Point pos = new Point(0,0); //fixedPos;
	private Point toPos = new Point(0,0); //where to move
	
	private Point distancePos = new Point(0,0); //delta pos of pos and toPos
	
	private int animationType = 0; //TYPE_COLLAPSE or TYPE_EXPAND
	
	private int id; // data id
	private Node leftChild; // if it is leaf node, leftChild is null
	private Node rightSibling; // if it is last node of the parent, rightSibling is null
	private Node parentNode;
	private int depth = 0;
	
	private int parentId;
	private int angle;
	
	private int grade;
	
	private boolean isCenter = false;
	private boolean isNeedCenter = false;
	private boolean isGradeChange = false;
	private Point toCenter = new Point(0,0);
	
	private String title;		//data title
	private String boxedTitle;		//data title
	private String subtitle;
	private String description;
	private String pictogramLocation;
	
	private int childCollapse = 0;	//if isExpand == true, childCollapse have a value of the collapse type after 1 step 
	
	
	private String connection_type; // node connection type

	private Bitmap overLayed;

	private int bX,bY;
	
	/**
	 * The boxed title is built right after title is set because buildBoxedTitle reads it; a null
	 * title throws there. parentNode stays null when no node in panel.nodes has parentId yet, as
	 * for a node created before its parent.
	 */
	public Node(GraphicsView panel, int id,  String title, String subtitle, String description, String pictogramLocation, String connection_type, Bitmap frame, Bitmap image, int parentId, int angle,int grade)
	{
		
		this.panel = panel;
		this.id=id;
		this.title= title;
		boxedTitle = buildBoxedTitle();
		this.subtitle= subtitle;
		this.description= description;
		this.pictogramLocation= pictogramLocation;
		this.connection_type = connection_type;
		this.parentId=parentId;
		this.angle = angle;
		this.grade=grade;
		this.bX=Math.round(frame.getWidth()*panel.ratio);
		this.bY=Math.round(frame.getHeight()*panel.ratio);
		parentNode = getNodeById(parentId);
		overLayed =combineImages(frame, image);
		
	}
	/**
	 * Hit test against a circle of radius getbX()/2 around the on-screen centre, using squared
	 * distances with no square root. Example: bX 100 gives radius 50; a point 30 px across and 40
	 * px down gives 900+1600=2500, which is not over 2500, so it hits.
	 */
	public boolean isCollision(Point point)
	{
		Point nowPos = getNowPos();
		return (nowPos.x-point.x)*(nowPos.x-point.x)+(nowPos.y-point.y)*(nowPos.y-point.y)<=getbX()/2*(getbX()/2);
	}
	/**
	 * Clears only the display and animation flags; tree links, positions, isGradeChange,
	 * childCollapse and toPos keep their values.
	 */
	public void resetNode()
	{
		animationCnt = 0; //for animation 
		isExpand = false; //Node is expanded?
		visible = false; //Node is visible?
		isAnimating = false; //Node is now animating?
		isTitleShow = false; //Show title or not
		
		animationType = 0; //TYPE_COLLAPSE or TYPE_EXPAND
		
		isCenter = false;
		isNeedCenter = false;
		
		
		
	}
	/**
	 * Both bitmaps are scaled to a square of displayX/7, for example 154 px on a 1080 px wide
	 * display. The second argument is drawn first and the first on top, so transparent parts of
	 * the top layer show the lower one. Only the scaled copies are recycled; the caller's bitmaps
	 * are left alone.
	 */
	public Bitmap combineImages(Bitmap frame,Bitmap image)
	{ 
		int size = panel.displayX/7;
	    Bitmap scaledFrame=Bitmap.createScaledBitmap(frame, size, size, true) ;
	    Bitmap scaledImage=Bitmap.createScaledBitmap(image, size, size, true) ;
	    Bitmap combined = null; 

	    combined = Bitmap.createBitmap(scaledFrame.getWidth(), scaledFrame.getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas comboImage = new Canvas(combined);
	    comboImage.drawBitmap(scaledImage, 0f, 0f, null); 
	    comboImage.drawBitmap(scaledFrame, 0f, 0f, null); 
	    
	    if(scaledFrame!=null)
	    	scaledFrame.recycle();
	    if(scaledImage!=null)	{
	        scaledImage.recycle();
	    }
	    return combined; 
	    
	}
	
	/**
	 * Always prefixes "0" to grade+1: grade 2 gives "03.png" and grade 9 gives "010.png".
	 */
	public String getBgImg()
	{
		return "0"+String.valueOf(grade+1)+".png";
	}
	
	public Bitmap getOverLayed() {
		return overLayed;
	}
	/**
	 * The pictogram is passed as the top layer and bg as the lower one, the reverse of the
	 * parameter order here.
	 */
	public void setOverLayed(Bitmap bg, Bitmap pictogram) {
		this.overLayed = combineImages(pictogram, bg);
	}
	/**
	 * Linear scan of panel.nodes that returns the first node with this id, or null when none
	 * matches.
	 */
	public Node getNodeById(int id)
	{
		Node n=null;
		for(Node node:panel.nodes)
		{
			if(node.getId()==id)
			{
				n = node;
				break;
			}
		}
		return n;
	}
	public String getPictogramLocation() {
		return pictogramLocation;
	}
	public void setPictogramLocation(String pictogramLocation) {
		this.pictogramLocation = pictogramLocation;
	}
	
	public void setAnimationCnt(int animationCnt) {
		this.animationCnt = animationCnt;
	}
	/**
	 * True when the on-screen position (pos plus panel.moved) lies inside a 70 px box around the
	 * display centre, bounds included; on a 1080 px wide display x must be between 505 and 575.
	 */
	public boolean isCenter() {
		return getPos().x+panel.moved.x<=panel.displayX/2+35&&getPos().x+panel.moved.x>=panel.displayX/2-35&&getPos().y+panel.moved.y<=panel.displayY/2+35&&getPos().y+panel.moved.y>=panel.displayY/2-35;
	}
	
	public boolean isGradeChange() {
		return isGradeChange;
	}
	public void setIsGradeChange(boolean isGradeChange)
	{
		this.isGradeChange = isGradeChange;
	}
	
	/**
	 * toCenter is the offset from the display centre to p: p (600,900) on a 1080x1920 display
	 * gives (60,-60). Only the flag and offset are set here; the move itself is left to whoever
	 * reads isNeedCenter and getToCenter.
	 */
	public void moveCenter(Point p)
	{
		animationCnt = 0;
		isNeedCenter = true;
		toCenter.x = p.x-panel.displayX/2;
		toCenter.y = p.y-panel.displayY/2;
	}
	/**
	 * toPos and distancePos become fresh zero points, so setToPos must be called again before the
	 * next move. A collapse dereferences getParentNode(), so it is only valid for a node that has
	 * a parent.
	 */
	public void animationEnd()
	{
		isAnimating=false;
		animationCnt=0;
		toPos = new Point(0,0);
		distancePos = new Point(0,0);
		isTitleShow=true;
		if(animationType==TYPE_COLLAPSE)
		{
			visible = false;
			isExpand = false;
			getParentNode().setIsExpand(false);
		}
	}
	public void setIsTitleShow(boolean isTitleShow) {
		this.isTitleShow = isTitleShow;
	}
	public int getDepth() {
		return depth;
	}
	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public int getAnimationType() {
		return animationType;
	}
	public void setAnimationType(int animationType) {
		this.animationType = animationType;
	}
	public Node getParentNode() {
		return parentNode;
	}
	public Point getDistancePos() {
		return distancePos;
	}
	
	/**
	 * Top-left drawing corner, scaled back by panel.ratio: pos (500,300), size 100x100, moved
	 * (20,0) and ratio 2 give ((500-50+20)/2, (300-50)/2) = (235,125).
	 */
	public Point getRatioPos()
	{
		return new Point((int) ((getPos().x - getbX()/2 + panel.moved.x)  / panel.ratio), (int) ((getPos().y- getbY()/2 + panel.moved.y) / panel.ratio));
	}
	
	public int getAnimationCnt() {
		return animationCnt;
	}
	public void plusAnim()
	{
		animationCnt++;
	}
	public boolean isAnimating() {
		return isAnimating;
	}
	public void setIsAnimating(boolean isAnimating) {
		this.isAnimating = isAnimating;
	}
	public Point getToPos() {
		return toPos;
	}
	/**
	 * distancePos is measured from the current pos, so pos must be up to date first: pos (100,100)
	 * and toPos (160,40) give (60,-60).
	 */
	public void setToPos(Point toPos) {
		this.toPos = toPos;
		this.distancePos = new Point(toPos.x-pos.x,toPos.y-pos.y);
	}
	public boolean isTitleShow() {
		return isTitleShow;
	}
	/**
	 * Measured from overLayed on every call, so a new image from setOverLayed changes the hit
	 * radius and drawing size at once.
	 */
	public int getbX() {
		return Math.round(overLayed.getWidth()*panel.ratio);
	}
	public int getbY() {
		return Math.round(overLayed.getHeight()*panel.ratio);
		
	}
	/**
	 * Returns the live field, so a caller that edits this point moves the node.
	 */
	public Point getPos() {
		return pos;
	}
	/**
	 * Returns a new point each call, so editing it does not move the node.
	 */
	public Point getNowPos()
	{
		return new Point(pos.x+panel.moved.x,pos.y+panel.moved.y);
	}
	
	/**
	 * Stores the caller's point itself, not a copy.
	 */
	public void setPos(Point pos) {
		this.pos = pos;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isExpand() {
		return isExpand;
	}
	public void setIsExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	public int getId() {
		return id;
	}
	public Node getLeftChild() {
		return leftChild;
	}
	public void setLeftChild(Node leftChild) {
		this.leftChild = leftChild;
	}
	public Node getRightSibling() {
		return rightSibling;
	}
	public void setRightSibling(Node rightSibling) {
		this.rightSibling = rightSibling;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	public int getChildCollapse() {
		return childCollapse;
	}
	public void setChildCollapse(int childCollapse) {
		this.childCollapse = childCollapse;
	}
	public String getConnection_type() {
		return connection_type;
	}
	public void setConnection(String connection_type) {
		this.connection_type = connection_type;
	}
	public int getParentId() {
		return parentId;
	}
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}
	public int getAngle() {
		return angle;
	}
	public void setAngle(int angle) {
		this.angle = angle;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public GraphicsView getPanel() {
		return panel;
	}
	public void setPanel(GraphicsView panel) {
		this.panel = panel;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
	public void setIsNeedCenter(boolean isNeedCenter) {
		this.isNeedCenter = isNeedCenter;
	}
	
	public boolean isNeedCenter() {
		return isNeedCenter;
	}
	
	
	public Point getToCenter() {
		return toCenter;
	}
	
	/**
	 * Titles under 17 characters stay as they are. Longer ones get one word per line, with a word
	 * joined to the next when their two lengths, without the space, total under 17; at most two
	 * words share a line. Example: "Introduction to Modern Algebra" gives "Introduction to" (12+2)
	 * and "Modern Algebra" (6+7) on two lines.
	 */
	public String buildBoxedTitle()
	{
	    String boxed = "";
	    String[] words = title.split(" ");
	    if(title.length()<17){
	    	 boxed = title;
	    }else{
		    for (int i=0; i<words.length; i++)
		    {
		    	String separator = "";
		    	if(i != 0)separator = "\n";
		        boxed += separator + words[i];
		        if(i != words.length-1 && words[i].length()+words[i+1].length() < 17){
		            boxed += " "+words[i+1];
		            i++;
		        }
		    }	    	
	    }
	    return boxed;
	}
	/**
	 * Built once in the constructor; setTitle does not rebuild it.
	 */
	public String getBoxedTitle() {
		
		return boxedTitle;
	}
}
