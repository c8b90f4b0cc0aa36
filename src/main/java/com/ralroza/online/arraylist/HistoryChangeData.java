/*
 * Public string fields for one history entry, null until assigned.
 */
package com.ralroza.online.arraylist;

public class  HistoryChangeData {
	 	public String name;
		public String reward;
		public String status;
		public String icon;
}
