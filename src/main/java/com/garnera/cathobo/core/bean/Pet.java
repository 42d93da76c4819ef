/*
 * Carries one pet's display and frame data as public strings, with no behavior beyond storage.
 */
package com.garnera.cathobo.core.bean;

public class Pet {
public String petId;
public String petName;
public String petImage;
public String petState;
public String max;
public String min;
public String petFrames;
public String petText;
public String Plist;
public String Png;
public String petDesc;
public String framesName;//图片名称
public String giftId;
}
