/*
 * Holds one account's public profile fields as plain strings, with no logic or validation.
 */
package com.garnera.cathobo.core.bean;

public class Follow {
	public String userid;
	public String name;
	public String thumblink;
	public String imglink;
	public String intro;
	public String type;
	public String money;
	public String signintimes;
	public String voice;
	public String role;
	public String notify;
}
