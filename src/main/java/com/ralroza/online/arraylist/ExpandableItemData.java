/*
 * Holds one description string, null until setDesc is called.
 */
package com.ralroza.online.arraylist;

public class ExpandableItemData {
	String desc;

	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public String getDesc() {
		return this.desc;
	}
}
