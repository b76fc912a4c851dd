/*
 * Lists three connection kinds, each with a numeric value and a 1 or 0 flag for whether children
 * may hang below; only LEAF has 0.
 */
package com.quavania.shmoop.models.contents;

public enum ConnectionType {
    ROOT(0, 1),
    CONNECTION(1, 1),
    LEAF(2, 0);

    private final int value;
    private final int hasChildPossible;

    private ConnectionType(int value, int hasChildPossible) {
        this.value = value;
        this.hasChildPossible = hasChildPossible;
    }

    public int getValue() {
		return value;
	}

	public int getHasChildPossible() {
		return hasChildPossible;
	}
}
