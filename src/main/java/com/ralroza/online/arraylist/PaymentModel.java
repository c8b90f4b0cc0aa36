/*
 * The constructor sets all five public fields, but they stay public, so callers can still change
 * them later.
 */
package com.ralroza.online.arraylist;

public class PaymentModel {
	public PaymentModel(String id, String name, String icon, int amount, String reward) {
		super();
		this.id = id;
		this.name = name;
		this.icon = icon;
		this.reward = reward;
		this.amount = amount;
		
	}
	
	 public String id;
	 public String name;
	 public String icon;
	 public String reward;
	 public int amount;
}
