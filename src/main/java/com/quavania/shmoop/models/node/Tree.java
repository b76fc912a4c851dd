/*
 * Static helpers over Node's left-child/right-sibling tree: appending children, listing siblings
 * and children, finding the root, hiding subtrees and logging. The children list is static and
 * shared, and getChildrenTree only appends to it, so initChildren must run before each walk or
 * earlier results stay in the list.
 */
package com.quavania.shmoop.models.node;

import android.graphics.Point;
import android.util.Log;

import java.util.ArrayList;

public class Tree {
	
	static ArrayList<CollapseNode> children =new ArrayList<CollapseNode>();
	/**
	 * Appends childNode at the end of the sibling chain, so adding is linear in the number of
	 * siblings. The child's parentNode and its own sibling link are not touched.
	 */
	public static void add(Node parentNode, Node childNode) 
	{
		
		//if parent node has no child
		if(parentNode.getLeftChild() == null )	
			parentNode.setLeftChild(childNode);
		
		//if parent node has a child 
		else
		{
			Node temp = parentNode.getLeftChild();
			//find a last node
			while(temp.getRightSibling() != null)
			{
				temp = temp.getRightSibling();
			}
			temp.setRightSibling(childNode);
		}
	}
	
	/**
	 * Fills and returns the caller's list. The left child, which may be null, is appended, and
	 * then entries from start onward pull in their right siblings. A sibling is added only if
	 * visible, so the chain stops at the first hidden sibling.
	 */
	public static ArrayList<Node> getCollapseList(ArrayList<Node> arrayList,Node node,int start)
	{
		ArrayList<Node> collap= arrayList;
		collap.add(node.getLeftChild());
		for(int i=start;i<collap.size();i++){
			if(collap.get(i)!=null){

				if(collap.get(i).getRightSibling()!=null){
					if(collap.get(i).getRightSibling().isVisible())	{
						collap.add(collap.get(i).getRightSibling());
					}
				}
			}
		}
		
		
		return collap;
	}
	
	/**
	 * Descends by left children to the given level and logs that sibling chain, then moves to the
	 * parent's right sibling and logs its children, repeating until the parent has no right
	 * sibling.
	 */
	public static void printLevel(Node tempChild, int level) {
		Node temp = tempChild;
		int cnt = 0;
		Node parent = tempChild;
		while(cnt <= level){ //for make a level
			if(cnt!=level)
			{
				if(temp == null) return; // the tree is not that deep here
				parent = temp;
				temp = temp.getLeftChild();
				cnt++;
			}else
			{
				
				while(temp != null){ //print a level
					Log.e("print",temp.getId()+" ");
					temp = temp.getRightSibling();
				}
				if(parent.getRightSibling()==null)break;
				else
				{
					parent = parent.getRightSibling();
					temp = parent.getLeftChild();
				}
			}
		}

		
	}
	public static boolean isAnyAnimating(ArrayList<Node> nodes)
	{
		for(Node node:nodes)
		{
			if(node.isAnimating())return true;
		}
		return false;
	}
	
	
	public static void printTree(Node n, int depth)
	{
		String interval = "";
		for(int i=0;i<depth;i++)
		{
			interval +=" ";
		}
		if(n.isVisible())Log.e("",interval+n.getTitle());

		
		
		if(n.getLeftChild()!=null)printTree(n.getLeftChild(),depth+1);
		if(n.getRightSibling()!=null)printTree(n.getRightSibling(),depth);
		
	}
	
	public static void initChildren()
	{
		if(children!=null)children.clear();
	}
	/**
	 * Climbs parentNode links until a node has no parent or names itself as its parent.
	 */
	public static Node getRootNode(Node n)
	{
		
		if(n.getParentNode()==null||n.getId()==n.getParentId())return n;
		else return getRootNode(n.getParentNode());
	}
	
	/**
	 * Preorder walk that records each visible node with its depth. It also follows n's right
	 * siblings, so the result covers n's later siblings and their subtrees, not just n.
	 */
	public static ArrayList<CollapseNode> getChildrenTree(Node n)
	{		
		if(n.isVisible())children.add(new CollapseNode(n.getId(), n.getDepth()));
	
		if(n.getLeftChild()!=null) getChildrenTree(n.getLeftChild());
		if(n.getRightSibling()!=null) getChildrenTree(n.getRightSibling());
		
		return children;
	}
	/**
	 * Direct children in sibling order, found by following right siblings from the left child; a
	 * leaf gives an empty list.
	 */
	public static ArrayList<Node> getChild(Node n)
	{
		ArrayList<Node> child = new ArrayList<Node>();
		if(n.getLeftChild()!=null){
			child.add(n.getLeftChild());
			for(int i=0;i<child.size();i++){
				if(child.get(i)!=null){
					if(child.get(i).getRightSibling()!=null)	{
						child.add(child.get(i).getRightSibling());
					}
				}
			}
		}
		return child;
	}
	
	/**
	 * Requires a left child, or the first getPos throws. The points returned are the nodes' live
	 * positions.
	 */
	public static ArrayList<Point> getChildPos(Node n)
	{
		ArrayList<Node> child = new ArrayList<Node>();
		ArrayList<Point> point = new ArrayList<Point>();
		
		child.add(n.getLeftChild());
		point.add(n.getLeftChild().getPos());
		for(int i=0;i<child.size();i++){
			if(child.get(i).getRightSibling()!=null)
			{
				child.add(child.get(i).getRightSibling());
				point.add(child.get(i).getRightSibling().getPos());
			}
		}

		
		return point;
	}
	
	/**
	 * Looks at grandchildren, not children: true when any child of any child is expanded. The
	 * break leaves only the inner loop.
	 */
	public static boolean isChildOpen(Node n)
	{
		boolean isChildOpen = false;
		for(Node child:getChild(n))
		{
			for(Node grandchild:getChild(child))
			{
				if(grandchild.isExpand())
				{
					isChildOpen = true;
					break;
				}
			}
		}
		return isChildOpen;
	}
	
	/**
	 * Recursively hides and collapses every descendant; n itself keeps its own flags.
	 */
	public static void setChildInvi(Node n)
	{
		for(Node child:getChild(n))
		{
			child.setVisible(false);
			child.setIsExpand(false);
			setChildInvi(child);
		}
	}
	
}
