/*
 * Public fields for one app entry; callers fill and read them directly.
 */
package com.ralroza.online.arraylist;

public class AppData {
	 public String packagename;
	 public String score;
	 public String title;
	 public String thumb;
	 public String type;
	 public int install;
	 public int reopen;
	 public int count_install;
	 public int creopen;
	 public String custom_tip;
	 public boolean share;
	 public String id;
}
