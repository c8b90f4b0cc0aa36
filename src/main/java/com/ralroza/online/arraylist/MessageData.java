/*
 * Public-field message record; type is an int, the rest strings.
 */
package com.ralroza.online.arraylist;

public class MessageData {
	 public String id;
	 public String title;
	 public String message;
	 public int type;
	 public String time;
}
