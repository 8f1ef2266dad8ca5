/*
 * Static helpers for the user-center SDK that share no state beyond the log tag. They cover a
 * signed HTTPS request for the server's current time, network and input checks, and key/value
 * reads from device property files. Others find a local IPv4 address, show a centered prompt,
 * render QR code and rounded-corner bitmaps, convert amounts, de-duplicate lists, pull fields out
 * of the attach JSON and look up app icons. The network, file and parsing helpers catch their
 * exceptions, log them and return null, an empty string or a default, so callers must check
 * results. getAppIcon needs UserManagerActivity.umContext to be set first.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.tclwidget.TCLToast;
import android.util.Log;
import android.view.Gravity;

import cn.lorvirel.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralsadex.usercenter.UserManagerActivity;
import com.syvivel.leisureTime.R;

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

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Methods {
	private static String TAG = "userCenterLog...Methods";
	
	/**
	 * 获取TCloud服务器时间
	 * 
	 * @param mContext
	 * @return
	 */
	public static String getTcloudClock(final Context mContext) {
		// The signature covers exactly reqData, so the request string must not change between
		// signing and sending.
		RSASign util = ServerUtils.getRSASignObjectOfTCloud(mContext);
		String url = URLConfig.TCLOUD_CLOCK;
		String time = null;

		// map2Str flattens the request map into one string, which is both the signed text and the
		// start of the request body.
		String reqData = HytPacketUtils.map2Str(BuildData
				.buildGetClockDataMap());
		Log.i(TAG, "=========reqData===============>>>>" + reqData);

		try {
			// 对请求信息签名,并将签名结果再进行Base64后再封装进请求中
			String merchant_sign_unencode = util.sign(reqData,
					ServerConstants.CHARSET_UTF8);
			// The signature string is Base64-encoded from its default-charset bytes, then appended
			// as the merchant sign parameter using the shared separator constants.
			String merchant_sign = new String(
					Base64.encode(merchant_sign_unencode.getBytes()));
			String buf = reqData + ServerConstants.SYMBOL_AND
					+ TCloudParamKeys.MERCHANT_SIGN + ServerConstants.SYMBOL_EQUAL
					+ merchant_sign;

			Log.i(TAG, "getTcloudClock request===============>>>>" + buf);
			HttpsURLConnection httpsURLConnection = TCloudHttpsClient
					.getHttpsURLConnection(url);
			String response = TCloudHttpsClient.doHttpsPost(
					httpsURLConnection, buf, ServerConstants.CHARSET_UTF8);
			Log.i(TAG, "getTcloudClock response = ..." + response);
			// A failure in signing, transport or JSON parsing lands in the catch below and the
			// method returns null; a valid response without current_time also returns null.
			JSONObject my_object = new org.json.JSONObject(response);
			if (my_object.has("current_time")) {
				time = new String(my_object.getString("current_time"));
			}
			Log.d(TAG, "getTcloudClock time:" + time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	/**
	 * 从URL中获取输入流
	 * 
	 * @param imageURL
	 * @return
	 */
	public static InputStream getQRUrlFromResponse(String imageURL) {
		// Returns null when the URL is malformed or the connection fails; otherwise the caller
		// owns the open stream and must close it.
		InputStream in = null;
		try {
			URL url = new URL(imageURL);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			in = connection.getInputStream();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return in;
	}

	/**
	 * 检查网络是否可用
	 * 
	 * @param mContext
	 * @return isAvailable
	 */
	public static boolean isNetworkAvailable(Context mContext) {
		final ConnectivityManager cm = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isAvailable = false;
		// True as soon as one network reports both available and connected; a missing service or a
		// null info array leaves the result false.
		if (cm != null) {
			NetworkInfo[] allinfo = cm.getAllNetworkInfo();
			if (allinfo != null) {
				for (NetworkInfo info : allinfo) {
					if (info.isAvailable() && info.isConnected()) {
						isAvailable = true;
						break;
					}
				}
			}
		}
		return isAvailable;
	}


	/**
	 * Eleven-character mobile number: a three-character prefix starting 13, 15 or 18 from the
	 * allowed sets, then exactly eight digits, so 13812345678 matches.
	 */
	private static final String phoneNumberRegex = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

	/**
	 * matches() must cover the whole input, so extra characters or spaces fail; a null argument
	 * throws NullPointerException from matcher().
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		Pattern p = Pattern.compile(phoneNumberRegex);
		Matcher m = p.matcher(phoneNumber);
		System.out.println(m.matches() + "---");
		Log.i(TAG, "isPhoneNumber matches = " + m.matches());
		return m.matches();
	}

	/**
	 * Exactly six ASCII letters or digits: abc123 passes, while abc12 and abc1234 fail.
	 */
	private static final String password = "[A-Za-z0-9]{6}";

	/**
	 * Applies the six-character pattern to the whole argument; a null argument throws
	 * NullPointerException.
	 */
	public static boolean isPasswordValid(String phoneNumber) {
		Pattern p = Pattern.compile(password);
		Matcher m = p.matcher(phoneNumber);
		System.out.println(m.matches() + "---");
		Log.i(TAG, "isPassword matches = " + m.matches());
		return m.matches();
	}

	/**
	 * 获取运行设备
	 * 
	 * @return clientType
	 */
	public static String getClientTpye() {
		String clientType = null;
		Log.d(TAG, "getClientTpye begin...");
		// Takes the first line that begins with the devmodel key and also contains the separator,
		// and returns everything after the first separator. Null comes back when the file is
		// absent or unreadable, reports not ready, or has no such line.
		File devinfo = new File(ServerConstants.deviceInfoFile);
		if (devinfo.exists() && devinfo.canRead()) {
			Log.d(TAG, "file exists and can read ...");
			try {
				FileReader read = new FileReader(devinfo);

				BufferedReader br = new BufferedReader(read);
				if (br.ready()) {
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						line.trim();
						// A line with the key but no separator is skipped and the scan goes on.
						if (line.startsWith(ServerConstants.devmodel)) {

							if (line.contains(ServerConstants.SYMBOL_EQUAL)) {
								clientType = line.substring(line
										.indexOf(ServerConstants.SYMBOL_EQUAL) + 1);
								break;
							}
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
			Log.d(TAG, "devinfo.txt File " + ServerConstants.deviceInfoFile
					+ " doesn't exits!");
		}
		Log.i(TAG, "clientType = " + clientType);
		return clientType;
	}

	/**
	 * 获取系统版本
	 * 
	 * @return systemVersion
	 */
	public static String getSystemVersion() {
		String systemVersion = null;
		Log.d(TAG, "getSystemVersion begin...");
		// Same scan as getClientTpye, keyed on the systemVersion prefix, and null under the same
		// conditions.
		File devinfo = new File(ServerConstants.deviceInfoFile);
		if (devinfo.exists() && devinfo.canRead()) {
			Log.d(TAG, "file exists and can read ...");
			try {
				FileReader read = new FileReader(devinfo);

				BufferedReader br = new BufferedReader(read);
				if (br.ready()) {
					while (true) {
						String line = br.readLine();
						if (line == null) {
							break;
						}
						line.trim();
						if (line.startsWith(ServerConstants.systemVersion)) {

							if (line.contains(ServerConstants.SYMBOL_EQUAL)) {
								systemVersion = line
										.substring(line
												.indexOf(ServerConstants.SYMBOL_EQUAL) + 1);
								break;
							}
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
			Log.d(TAG, "devinfo.txt File " + ServerConstants.deviceInfoFile
					+ " doesn't exits!");
		}
		Log.i(TAG, "systemVersion = " + systemVersion);
		return systemVersion;
	}

	/**
	 * 判断服务器环境
	 * 
	 */
	public static boolean isFormalPlatformType() {

		// Defaults to the formal platform: only an explicit false in the test file turns it off,
		// so a missing or unreadable file keeps true.
		boolean isFormalPlatform = true;
		File type = new File(ServerConstants.TEST_TXT_FILE);
		if (type.exists() && type.canRead()) {
			try {
				FileReader read = new FileReader(type);

				BufferedReader br = new BufferedReader(read);
				if (br.ready()) {
					String tem = null;
					String platformType = null;
					// There is no break, so every line starting with platformType overwrites the
					// last and the final one decides.
					while ((tem = br.readLine()) != null) {
						tem.trim();
						if (tem.startsWith("platformType")) {
							platformType = tem;
						}

					}

					// The value is the text after the first '='; a line without '=' is compared
					// whole and so never equals false.
					if (platformType != null
							&& platformType.contains("=")) {
						platformType = platformType
								.substring(platformType.indexOf("=") + 1);
					}
					Log.i(TAG, "Platform type  = " + platformType);
					br.close();

					// Case-insensitive, so platformType=FALSE gives false, while
					// platformType=true, an empty value or any other text gives true.
					if ("false".equalsIgnoreCase(platformType)) {
						isFormalPlatform = false;
					} else {
						isFormalPlatform = true;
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
		return isFormalPlatform;

	}

	/**
	 * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
	 * string if none exists or enumeration fails; the IPv4 text check skips IPv6 addresses.
	 */
	public static String getLocalHostIp() {
		String ipaddress = "";
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			// 遍历所用的网络接口
			while (en.hasMoreElements()) {
				// 得到每一个网络接口绑定的所有ip
				NetworkInterface nif = en.nextElement();
				Enumeration<InetAddress> inet = nif.getInetAddresses();
				// 遍历每一个接口绑定的所有ip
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

	public static void showToast(Context context, String screenString) {

		TCLToast tclsb = TCLToast.makePrompt(context, screenString,
				0, 1);
		// The offsets move the centered prompt 10 pixels along each axis.
		int xOffset = 10;
		int yOffset = 10;
		tclsb.setGravity(Gravity.CENTER, xOffset, yOffset);
		tclsb.show();

	}
	
	public static Bitmap createQRCode(String str){  
        final int QR_WIDTH = 400;  
        final int QR_HEIGHT = 400;  
        Log.i(TAG,"createQRCode in ...text = "+str);
        try {  
            QRCodeWriter writer = new QRCodeWriter();  
            // Null or empty text returns null before encoding; a WriterException from either
            // encode call also ends in null.
            if(str == null || "".equals(str) || str.length() < 1){  
                return null;  
            }else{  
                writer.encode(str, BarcodeFormat.QR_CODE, QR_WIDTH,  
                        QR_HEIGHT);  

                //对转码问题处理  
                Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();  
                // The GBK hint makes non-ASCII text encode as GBK bytes, so a scanner must decode
                // it with the same charset.
                hints.put(EncodeHintType.CHARACTER_SET, "GBK");  
                BitMatrix matrix = new MultiFormatWriter().encode(str,BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hints);   
                  
                // Row-major buffer: module (x, y) goes to index y * 400 + x, so x=5, y=2 is index
                // 805; set modules become opaque black and the rest opaque white.
                int[] pixels = new int[QR_WIDTH * QR_HEIGHT];    
                for (int y = 0; y < QR_HEIGHT; y++) {
                    for (int x = 0; x < QR_WIDTH; x++) {  
                        if (matrix.get(x, y)) {    
                            pixels[y * QR_WIDTH + x] = 0xff000000;   
                        }else{  
                            pixels[y * QR_WIDTH + x] = 0xffffffff;   
                        }  
                          
                    }    
                }    
  
                Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,  
                        Bitmap.Config.ARGB_8888);    
                bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);    
                return bitmap; 
            }  
        } catch (WriterException e){  
            e.printStackTrace();  
            
        }  
        return null;  
    }
	
	/**
	 * 画圆角 bitmap
	 * @param bitmap
	 * @param pixels 圆角半径
	 * @return
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, float pixels) {
	    // The result is a new ARGB bitmap of the same size, and the source is only read.
	    Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
	            .getHeight(), Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(output);

	    final int color = 0xff424242;
	    final Paint paint = new Paint();
	    final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
	    final RectF rectF = new RectF(rect);

	    paint.setAntiAlias(true);
	    canvas.drawARGB(0, 0, 0, 0);
	    paint.setColor(color);
	    // The rounded rectangle acts as a mask whose alpha alone matters: SRC_IN below keeps
	    // source pixels only where the mask is opaque, leaving the corners transparent.
	    canvas.drawRoundRect(rectF, pixels, pixels, paint);

	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
	    canvas.drawBitmap(bitmap, rect, rect, paint);
	    return output;
	}
	
	
	/**
	 * 将服务器上的格式为 分即 100分=1元，转化成实际金额
	 * @param amountBefore
	 * @return
	 */
	public static String getRealAmountString(String amountBefore){
		Log.i(TAG,"getRealAmount...amountBefore= "+amountBefore);
		// The amount arrives in cents: 150 becomes 1.5 and 100 becomes 1.0, while null or
		// non-numeric input is caught and returns 0.0.
		double amount = 0;
		try {
			amount = Double.parseDouble(amountBefore);
			amount = amount/100;
			Log.i(TAG,"amount  = "+amount);
		} catch (Exception e) {
			Log.i(TAG,"getRealAmountString Exception !!! ");
			e.printStackTrace();
		}
		return String.valueOf(amount);
	}
	
	/**
	 * List集合去掉重复数据
	 */
	
	public static List<String> removeDuplicate(List<String>  list) {       
		Log.i(TAG,"removeDuplicate begin ... list  = "+list.size());
		 // HashSet.add returns false for an element already seen, so only first occurrences are
		 // kept in their original order: [a, b, a] becomes [a, b]. A null list throws at the size
		 // log above.
		 Set  set = new HashSet();                
		 List  newList = new ArrayList();                                                             
		 Iterator  iter = list.iterator();                            
		 while (iter.hasNext()) {                                  
			 Object element = iter.next();                     
			 if (set.add(element))                             
				 newList.add(element);                 
		 }                
		 Log.i(TAG,"removeDuplicate end ... newList  = "+newList.size());
		 return newList;       
	} 
	
	/**
	 * 从attach里解析出mcode的值
	 * @param attach_third
	 * @return
	 */
	public static String getMcodeFromAttach(String attach_third) {
		Log.i(TAG,"getMcodeFromAttach in ...attach_third = "+attach_third);
		// Returns null when attach is not valid JSON or has no mcode key.
		String mcode = null;
		try {
			JSONObject my_object = new org.json.JSONObject(attach_third);
			if (my_object.has("mcode")) {
				mcode = new String(my_object.getString("mcode"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"mcode = "+mcode);
		return mcode;
	}
	
	/**
	 * 从attach里解析出mcode的类型
	 * @param attach_third
	 * @return
	 */
	public static String getMtypeFromAttach(String attach_third) {
		Log.i(TAG,"getMtypeFromAttach in ...attach_third = "+attach_third);
		String mtype = null;
		try {
			JSONObject my_object = new org.json.JSONObject(attach_third);
			if (my_object.has("mcode")) {
				String mcode = new String(my_object.getString("mcode"));
				// The type is the first three characters of mcode, so ABC123 gives ABC; an mcode
				// shorter than three characters throws StringIndexOutOfBoundsException, which the
				// JSONException handler does not catch.
				mtype = mcode.substring(0, 3);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"mtype = "+mtype);
		return mtype;
	}
	
	
	/**
	 * 从attach里解析出tradeno的值
	 * @param attach_third
	 * @return
	 */
	public static String getTradeNFromAttach(String attach_third) {
		Log.i(TAG,"getTradeNFromAttach in ...attach_third = "+attach_third);
		// Same parsing as getMcodeFromAttach but for the tradeno key, and null on bad JSON or a
		// missing key.
		String tradeNo = null;
		try {
			JSONObject my_object = new org.json.JSONObject(attach_third);
			if (my_object.has("tradeno")) {
				tradeNo = new String(my_object.getString("tradeno"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG,"tradeNo = "+tradeNo);
		return tradeNo;
	}
	
	/******从包名获取应用图标******/

	public static Drawable getAppIcon( String packname)
	{
		// 获得应用程序图标
		Drawable icon = null;
		// 获得PackageManager对象
		try {
			// An unknown package or any other failure falls back to the default loading image; the
			// fallback also reads umContext, so a null context throws again from inside the catch.
			PackageManager pm = UserManagerActivity.umContext.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(packname, 0);
			icon = info.loadIcon(pm);

		} catch (Exception e) {

			e.printStackTrace();
			icon = UserManagerActivity.umContext.getResources().getDrawable(R.drawable.default_loading_image);

		}
		return icon;
	}	
}
