/*
 * A lazily created singleton that reads a stream to its end and parses the text as one JSON
 * object, either plain or gzip-decompressed. Failures are logged and return null instead of
 * throwing.
 */
package com.garnera.cathobo.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NetworkUtil {
	protected static final Logger log = LoggerFactory.getLogger(NetworkUtil.class);
	private static volatile NetworkUtil instance = null;
	private NetworkUtil(){}
	
	public static NetworkUtil getInstance() {
		if (instance == null) {
			synchronized (NetworkUtil.class) {
				if (instance == null) {
					instance = new NetworkUtil();
				}
			}
		}
		return instance;
	}
	
	public JSONObject getJSONObject(InputStream is){
		StringBuilder json = new StringBuilder();  
		BufferedReader rd = new BufferedReader(new InputStreamReader(is)); 
		String line;
		try {
			// readLine drops line breaks, so lines are joined with no separator. A read error
			// keeps what was read so far and still tries to parse it.
			while ((line = rd.readLine()) != null) {  
			    json.append(line);  
			}
			
		} catch (IOException e) {
			log.error("", e);
		} 
		JSONObject jsonObj = null;
		try {
			// Unparseable text, including empty input, ends in null.
			jsonObj = new JSONObject(json.toString());
		} catch (Exception e) {
			log.error("", e);
			jsonObj = null;
		}
		return jsonObj;
 	}
	
	public JSONObject getJsonObjectByGzip(InputStream in) {
		JSONObject json = null;
		// try-with-resources closes the reader, the gzip stream and, through them, the stream
		// passed in. getJSONObject leaves closing its stream to the caller.
		try (GZIPInputStream gzin = new GZIPInputStream(in);
				BufferedReader rd = new BufferedReader(new InputStreamReader(gzin))) {
			StringBuilder str = new StringBuilder();  
			String line;  
			while ((line = rd.readLine()) != null) {  
			    str.append(line);  
			}
			json = new JSONObject(str.toString());
		} catch (Exception e) {
			log.error("", e);
		}
		return json;
 	}
	
	public boolean isStartWithHttp(String url) {
        // This is a plain prefix check, so "https" also matches. A null url throws.
        return url.startsWith("http");
    }
}
