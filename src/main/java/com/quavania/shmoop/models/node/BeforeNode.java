/*
 * Keeps a node id, its position and its expanded flag together; the constructor replaces the
 * default (0,0) point with the one passed in.
 */
package com.quavania.shmoop.models.node;

import android.graphics.Point;

/**
 * For wheel data keep
 * */

public class BeforeNode {
	public int id;
	public Point pos=new Point(0,0);
	public boolean isExpand;
	
	public BeforeNode(int id, Point pos,boolean isExpand)
	{
		this.id=id;
		this.pos=pos;
		this.isExpand=isExpand;
	}
	
}
