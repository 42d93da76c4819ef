/*
 * Account detail record like User but with block and type fields, not Serializable, holding an
 * island list.
 */
package com.garnera.cathobo.core.bean;

import java.util.List;

public class UserDetail {
	public String userid;
	public String name;
	public String imglink;
	public String thumblink;
	public String voice;
	public String fans;
	public String follow;
	public String money;
	public String phone;
	public String block;
	public String type;
	public String notify;
	public List<IsLand> island;		
	public class IsLand {
	}	
}
