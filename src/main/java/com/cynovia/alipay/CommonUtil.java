/*
 * Reads a PEM-style key stream into one string. Lines starting with five dashes (the BEGIN/END
 * markers) are dropped, and the remaining lines are joined without line breaks and trimmed.
 * Returns null if reading throws IOException.
 */
package com.cynovia.alipay;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommonUtil {

	/**
	 * InputStream to String
	 * 
	 * @param is
	 *            the RSA Key File InputStream
	 * @return the RSA Key String
	 */
	public static String readRSAKey(InputStream is) {
		try {
			BufferedReader br = new BufferedReader(
					new InputStreamReader(is));
			String line;
			StringBuffer sb = new StringBuffer();
			while ((line = br.readLine()) != null) {
				if (line != "") {
					// Lines of four characters or fewer are appended whole, because substring(0,
					// 5) needs at least five characters.
					if (line.length() > 4) {
						if (!line.substring(0, 5).equals("-----")) {
							sb.append(line);
						}
					} else {
						sb.append(line);
					}
				}
			}
			return sb.toString().trim();
		} catch (IOException e) {
			Log.e("error",
					"InputStream to string error ,", e);
		}
		return null;
	}
	
}
