/*
 * Thread subclass that gives every subclass a logger named after its runtime class.
 */
package com.garnera.cathobo.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseThread extends Thread {

	protected final Logger log = LoggerFactory.getLogger(this.getClass());

}
