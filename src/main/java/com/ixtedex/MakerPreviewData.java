/*
 * Holds a draft's location text and coordinates, tags, two share switches and title. clear()
 * resets each of them while keeping the same arrays and list.
 */
package com.ixtedex;

import java.util.ArrayList;
import java.util.List;

public class MakerPreviewData {
	String locationStr = "";
	double[] locationXY = new double[2];
	List<String> tags = new ArrayList<String>();
	boolean[] shareOpen = new boolean[2];
	String titleStr ="";
	public void clear()
	{
		locationStr = "";
		locationXY[0] = 0;
		locationXY[1] = 0;
		tags.clear();
		shareOpen[0] = false;
		shareOpen[1] = false;
		titleStr = "";
	}
	
}
