/*
 * Read by RotaView, whose avatar URL uses id as the file name.
 */
package com.ralroza.online.arraylist;

public class RotaData {
	 public String id;
	 public String username;
	 public String code;
}
