/*
 * Read by ScoreView, where type picks the phrase wrapping value.
 */
package com.ralroza.online.arraylist;

public class ScoreData  {
	 public int type;
	 public String value;
	 public String score;
	 public String time;
}
