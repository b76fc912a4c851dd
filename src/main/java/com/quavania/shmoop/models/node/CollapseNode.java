package com.quavania.shmoop.models.node;

/**
 * A node taking part in a collapse animation: its id, its depth in the tree and whether its
 * animation has finished.
 * */

public class CollapseNode {
	private int id;
	private int depth;
	private boolean isDone;

	public CollapseNode(int id, int depth)
	{
		this.id=id;
		this.depth=depth;
		this.isDone=false;
	}

	public int getId()
	{
		return id;
	}

	public int getDepth()
	{
		return depth;
	}

	public boolean isDone()
	{
		return isDone;
	}

	public void setIsDone(boolean isDone)
	{
		this.isDone=isDone;
	}

}
