/*
 * Serializable account record with profile, counters, phone and session id as strings, plus an
 * island list.
 */
package com.garnera.cathobo.core.bean;

import java.io.Serializable;
import java.util.List;

public class User implements Serializable{
	private static final long serialVersionUID = 7742873617076733628L;
	public String userid;
	public String name;
	public String imglink;
	public String thumblink;
	public String voice;
	public String fans;
	public String follow;
	public String money;
	public String phone;
	public String ssid;
	public String notify;
	public List<IsLand> island;		
	/**
	 * IsLand and Capture have no members; being non-static, each instance needs an enclosing User.
	 */
	public class IsLand {
	}	
	public class Capture {
	}
}
