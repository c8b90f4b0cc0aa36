/*
 * Public string fields, each null until a caller assigns it.
 */
package com.ralroza.online.arraylist;

public class PartnerUser {
	 public String username; 
	 public String time;
	 public String id;
}
