/*
 * Plain pixel point with public, mutable fields.
 */
package com.cyvetor.ego.modle.tutorials;

/**
 * 导览图上的一个坐标点（像素）
 */
public class Coord {

	public int x;
	public int y;
}
