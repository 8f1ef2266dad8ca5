/*
 * Static helpers for the user-center SDK: network checks, input validation, reading settings from
 * device files, building QR code and rounded bitmaps, formatting amounts and reading fields from a
 * JSON attach string. The methods share no state except the log tag, so they can be called in any
 * order. Most failures are logged or printed, and the method then returns null, an empty string or
 * a default value instead of throwing.
 */
package com.ralsadex.usercenter.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.tclwidget.TCLToast;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.usercenter.sdk.ServerConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Methods {

	private static String TAG = "userCenterLog...Methods";

	/**
	 * Opens an HTTP connection to the given address and returns its response stream without
	 * reading it. Any failure, including a malformed URL, is printed and gives null, so callers
	 * must check for null and close the stream themselves.
	 */
	public static InputStream getQRUrlFromResponse(String imageURL) {
		URL url;
		InputStream in = null;
		try {
			url = new URL(imageURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			in = connection.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * Checks every network the ConnectivityManager reports and returns true as soon as one is both
	 * available and connected. A missing service or a null network array leaves the result false.
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		boolean connected = false;

		ConnectivityManager connectivity = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] allinfo = connectivity.getAllNetworkInfo();
			if (allinfo != null) {
				for (NetworkInfo info : allinfo) {
					if (info.isAvailable() && info.isConnected())
						return true;

				}
				return connected;
			}

		}
		return connected;
	}

	/* Check Phone Number Format */
	public static boolean isPhoneNumberValid(String phoneNumber) {

		// Accepts exactly 11 digits starting with 13x, 17x, 18x, or 15x where x is any digit
		// except 4. The trailing \d{8} and the anchors reject longer or shorter input, and a null
		// argument makes matcher throw.
		Pattern p = Pattern
				.compile("^((13[0-9])|(17[0-9])|(15[^4,\\D])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneNumber);

		System.out.println(m.matches() + "---");
		Log.i(TAG, "isPhoneNumber matches = " + m.matches());

		return m.matches();
	}

	/* Check Password Format */

	public static boolean isPasswordValid(String phoneNumber) {

		// matches() needs the whole string to be exactly six ASCII letters or digits, so "abc123"
		// passes and "abc1234" or "abc12!" fail.
		Pattern p = Pattern.compile("[A-Za-z0-9]{6}");
		Matcher m = p.matcher(phoneNumber);

		System.out.println(m.matches() + "---");
		Log.i(TAG, "isPassword matches = " + m.matches());

		return m.matches();
	}

	/**
	 * Reads the device info file line by line and takes the first trimmed line that starts with
	 * ServerConstants.devmodel and contains ServerConstants.SYMBOL_EQUAL. It returns the text
	 * after the first separator. The result is null if the file is missing or unreadable, no line
	 * matches, or an I/O error occurs.
	 */
	public static String getClientTpye() {

		String clientType = null;
		File devinfo = new File(ServerConstants.deviceInfoFile);
		if (devinfo.exists() && devinfo.canRead()) {
			try {
				FileReader read = new FileReader(devinfo);
				BufferedReader br = new BufferedReader(read);
				// If the reader reports it is not ready, nothing is read and null is returned.
				if (br.ready()) {
					String line = null;
					while ((line = br.readLine()) != null) {
						line = line.trim();
						if (line.startsWith(ServerConstants.devmodel)
								&& line.contains(ServerConstants.SYMBOL_EQUAL)) {
							clientType = line.substring(line
									.indexOf(ServerConstants.SYMBOL_EQUAL) + 1);
							break;
						}
					}
					br.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			Log.d(TAG, "devinfo.txt File "
					+ ServerConstants.deviceInfoFile + " doesn't exits!");
		}
		Log.i(TAG, "clientType = " + clientType);
		return clientType;
	}
	
	/**
	 * Uses the same scan as getClientTpye, but matches lines that start with
	 * ServerConstants.systemVersion.
	 */
	public static String getSystemVersion() {

		String systemVersion = null;

		File devinfo = new File(ServerConstants.deviceInfoFile);
		if (devinfo.exists() && devinfo.canRead()) {
			try {
				FileReader read = new FileReader(devinfo);
				BufferedReader br = new BufferedReader(read);
				if (br.ready()) {
					String line = null;
					while ((line = br.readLine()) != null) {
						line = line.trim();
						if (line.startsWith(ServerConstants.systemVersion)
								&& line.contains(ServerConstants.SYMBOL_EQUAL)) {
							systemVersion = line.substring(line
									.indexOf(ServerConstants.SYMBOL_EQUAL) + 1);
							break;
						}
					}
					br.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} else {
			Log.d(TAG, "devinfo.txt File "
					+ ServerConstants.deviceInfoFile + " doesn't exits!");
		}
		Log.i(TAG, "systemVersion = " + systemVersion);
		return systemVersion;
	}

	/**
	 * if platform is the final platform, return true, else return false
	 * */
	public static boolean isFormalPlatformType() {

		// Defaults to true, so a missing or unreadable test file, an I/O error, or any value other
		// than "false" leaves the platform formal.
		boolean result = true;

		File testFile = new File(ServerConstants.TEST_TXT_FILE);
		if (testFile.exists() && testFile.canRead()) {
			try {
				FileReader read = new FileReader(testFile);
				BufferedReader br = new BufferedReader(read);
				if (br.ready()) {
					String platformType = null;
					String tem = null;
					while ((tem = br.readLine()) != null) {
						tem = tem.trim();
						// Unlike the device-info readers, this loop does not stop at the first
						// match, so the last platformType line in the file wins.
						if (tem.startsWith("platformType")) {
							platformType = tem;
						}
					}
					// The value after "=" is not trimmed. "platformType=False" gives false, but
					// "platformType= false" keeps the leading space and stays true. A line without
					// "=" is compared whole and never equals "false".
					if (platformType != null && platformType.contains("=")) {
						platformType = platformType.substring(platformType
								.indexOf("=") + 1);
					}
					Log.i(TAG, "Platform type  = " + platformType);
					br.close();
					if ("false".equalsIgnoreCase(platformType)) {
						result = false;
					}
				} else {
					Log.i(TAG, "can't read devinfo.txt !!! ");
					br.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Walks interfaces and their addresses in enumeration order and returns the first non-loopback
	 * address whose text form is IPv4. It returns an empty string when none exists or enumeration
	 * fails.
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();

			while (en.hasMoreElements()) {
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				while (inet.hasMoreElements()) {
					InetAddress ip = inet.nextElement();
					if (!ip.isLoopbackAddress()
							&& InetAddressUtils.isIPv4Address(ip
									.getHostAddress())) {

						ipaddress = ip.getHostAddress();
						return ipaddress;
					}
				}
			}
		} catch (SocketException e) {
			Log.e(TAG, "get local ip failed");
			e.printStackTrace();
		}
		return ipaddress;
	}

	/**
	 * Shows the text as a centered TCLToast prompt shifted by 10 on both axes.
	 */
	public static void showToast(Context context, String screenString) {
		int xOffset = 10;
		int yOffset = 10;
		TCLToast tclsb = TCLToast.makePrompt(context, screenString,
				0, 1);
		tclsb.setGravity(Gravity.CENTER, xOffset, yOffset);
		tclsb.show();
	}

	/**
	 * Returns null for null or empty text or when encoding fails; otherwise returns a 570x570
	 * ARGB_8888 bitmap.
	 */
	public static Bitmap createQRCode(String text) {
		Log.i(TAG, "createQRCode in ...text = " + text);

		int QR_WIDTH = 570;
		int QR_HEIGHT = 570;
		Bitmap bitmap = null;
		try {

			if(!TextUtils.isEmpty(text)){
				QRCodeWriter writer = new QRCodeWriter();
				writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
						QR_HEIGHT);

				// The hints encode the text as GBK and set the quiet-zone margin to 2 modules. The
				// encode below with these hints produces the matrix that is drawn.
				Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
				hints.put(EncodeHintType.CHARACTER_SET, "GBK");

				hints.put(EncodeHintType.MARGIN, 2);

				BitMatrix bitMatrix = new MultiFormatWriter().encode(text,
						BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

				// Pixels are stored row by row, so point (x=5, y=2) lands at index 2*570+5 = 1145.
				// Set modules become opaque black and clear ones opaque white.
				int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

				for (int y = 0; y < QR_HEIGHT; y++) {
					for (int x = 0; x < QR_WIDTH; x++) {
						if (bitMatrix.get(x, y)) {
							pixels[y * QR_WIDTH + x] = 0xff000000;

						} else {
							pixels[y * QR_WIDTH + x] = 0xffffffff;
						}

					}
				}

				bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
						Bitmap.Config.ARGB_8888);
				bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			}

		} catch (WriterException e) {
			e.printStackTrace();
		}
		return bitmap;

	}
	
	
	/**
     * set round corner of Bitemap and return it.
     * 
     * @param bitmap
     * @param roundPx
     * @return
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
        // Draws into a new transparent bitmap of the same size and leaves the input bitmap
        // unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        // The rounded rectangle serves only as a mask, and only its alpha matters for the SRC_IN
        // step below.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask is opaque, so the corners outside the
        // rounded rectangle stay transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    /**
     * Treats the input as hundredths and divides by 100, so "1234" becomes "12.34" and "250"
     * becomes "2.5". Null or unparsable input is logged and gives "0.0".
     */
    public static String getRealAmountString(String amountBefore){
    	
    	double amount = 0d;
    	try {
			amount = Double.parseDouble(amountBefore)/100;
		} catch (Exception e) {
			Log.i(TAG, "getRealAmountString Exception !!! ");
			e.printStackTrace();
		}
    	return String.valueOf(amount);
    }


    /**
     * Keeps the first occurrence of each element in the original order, so [a, b, a, c] becomes
     * [a, b, c]. Equality comes from equals and hashCode, and a null list throws on iterator().
     */
    public static List<String> removeDuplicate(List<String> list) {  
    	
        Log.i(TAG, "removeDuplicate begin ... list  = " + list);

    	Set set = new HashSet();  
        List newList = new ArrayList();  
        for (Iterator iter = list.iterator(); iter.hasNext();) {  
            Object element = iter.next();  
            if (set.add(element))  
               newList.add(element);  
        }   
        Log.i(TAG, "removeDuplicate end ... newList  = " + newList);
        return newList;
     }

    //{"mcode":"0123090723156516","tradeno":"8888"}
    public static String getMcodeFromAttach(String attach_third) {
		Log.i(TAG, "getMcodeFromAttach in ...attach_third = " + attach_third);

    	// Returns the mcode field, or null when the key is absent or the text is not valid JSON.
    	String mcode = null;
    	try {
			JSONObject my_object = new JSONObject(attach_third);
			if(my_object.has("mcode")){
				mcode = new String(my_object.getString("mcode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    	Log.i(TAG, "mcode = " + mcode);
		return mcode;			
	}
    	    
    /**
     * Returns the first three characters of mcode, so the sample "0123090723156516" gives "012". A
     * missing key or invalid JSON gives null. An mcode shorter than three characters throws
     * StringIndexOutOfBoundsException, which the JSONException handler does not catch.
     */
    public static String getMtypeFromAttach(String attach_third) {
		Log.i(TAG, "getMtypeFromAttach in ...attach_third = " + attach_third);

    	String mtype = null;
    	try {
			JSONObject my_object = new JSONObject(attach_third);
			if(my_object.has("mcode")){
				String mcode = new String(my_object.getString("mcode"));
				mtype = mcode.substring(0, 3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	Log.i(TAG, "mtype = " + mtype);
		return mtype;
	}

    /**
     * Works like getMcodeFromAttach but reads the tradeno field, giving "8888" for the sample
     * above.
     */
    public static String getTradeNFromAttach(String attach_third) {
		Log.i(TAG, "getTradeNFromAttach in ...attach_third = " + attach_third);

    	String tradeNo = null;
    	try {
			JSONObject my_object = new JSONObject(attach_third);
			if(my_object.has("tradeno")){
				tradeNo = new String(my_object.getString("tradeno"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}    	
    	Log.i(TAG, "tradeNo = " + tradeNo);
		return tradeNo;
    	
	}
    

}
