/*
 * Read by TopView: top picks the background, and avatar may be empty.
 */
package com.ralroza.online.arraylist;

public class TopData {
	 public String score;
	 public String name;
	 public String avatar;
	 public int top;
}
