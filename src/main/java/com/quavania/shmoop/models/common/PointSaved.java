package com.quavania.shmoop.models.common;

import java.io.Serializable;

/**
 * point definition which represnet isRead touched image,audio end
 */
public class PointSaved implements Serializable {

	private static final long serialVersionUID = -778862313498333712L;
	
	/**
	 * Both flags start false.
	 */
	public boolean isTouchedWheel=false;
	public boolean isHeardAudioLecture=false;
}
