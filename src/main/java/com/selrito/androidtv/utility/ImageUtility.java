/*
 * Decodes bitmaps at a reduced power-of-two sample size and downloads remote images into an
 * app-private cache folder under the files directory, where each image is saved as a PNG file.
 * remoteUrlToLocalFileName gives the cache name, which the download and local-decode methods
 * share, so a file saved by one can be found by another. Each read refreshes the file's
 * last-modified time, and removeCache sorts files by that time, so the least recently used files
 * are deleted first. Other methods load a URL image or a generated QR code on a worker thread and
 * hand the bitmap back through a Handler, or map a category index to a drawable.
 */
package com.selrito.androidtv.utility;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.syvivel.leisureTime.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

public class ImageUtility 
{
	/**
	 * Callback for the asynchronous loaders below; both callers pass null as the string argument.
	 */
	public interface OnLoadImageListener{
		void OnLoadImage(Bitmap bm,String str);
	}
	private static final String TAG="ATV_ImageUtility";

	/**
	 * Joined directly between getFilesDir() and a file name, so cache names must not start with a
	 * slash.
	 */
	public static final String cacheFileName="/byxyimagecache/";
	
	//Maximum storage capacity available for the cached array
	private static final int CACHE_SIZE 			= 20;
	//MByte
	private static final int MB 					= 1048576;
	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = CACHE_SIZE;
	
	/**
	 * Decodes in two passes: first only the bounds, with no pixel memory used, then the real
	 * pixels at a sample size chosen to fit the requested dimensions.
	 */
	public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,int reqWidth, int reqHeight)
	{
		final BitmapFactory.Options options = new BitmapFactory.Options();

		options.inJustDecodeBounds=true;
		BitmapFactory.decodeResource(res, resId, options);

		options.inSampleSize=calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;//means we load real image data into memory
		return BitmapFactory.decodeResource(res, resId, options);
	}

	/**
	 * Looks up an already cached file by name and returns null when it is absent, without touching
	 * the network.
	 */
	public static Bitmap decodeSampledBitmapFromFile(Context mActivity, String fileName,int reqWidth, int reqHeight)
	{
		Bitmap image= null;
		String cacheFile=mActivity.getFilesDir()+cacheFileName+fileName;

		File imgFile= new File(cacheFile);
		if(imgFile.exists())
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(cacheFile, options);
			options.inSampleSize=calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;//means we load real image data into memory
			image= BitmapFactory.decodeFile(cacheFile,options);
			//use for array sorting  when cache directory is out of capacity
			imgFile.setLastModified(new Date().getTime());
		}
		return image;
	}

	/**
	 * Doubles the factor while half the source, divided by it, still exceeds the request in both
	 * axes. For example, 1920x1080 requested at 400x300 gives halves 960x540: factor 2 gives
	 * 480>400 but 270>300 fails, so 2 is returned. A source no larger than the request in either
	 * axis returns 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	{
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) 
		{
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight&& 
					(halfWidth / inSampleSize) > reqWidth) 
			{
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}  

	/**
	 * Serves the cached PNG when present; otherwise decodes the stream at full size and writes it
	 * to the cache. After an IOException it still returns whatever bitmap was decoded, which may
	 * be null.
	 */
	public static Bitmap getBitmapFromRemote(Context mActivity, String imgURL, String idKey)
	{
		FileOutputStream fos 	= null;
		Bitmap bmp 				= null;
		String fileName 		= remoteUrlToLocalFileName(imgURL, idKey);
		String cacheFile		= mActivity.getFilesDir() + cacheFileName + fileName;
		File imgFile 			= new File(cacheFile);

		try 
		{ 	
			if(imgFile.exists())
			{
				bmp = BitmapFactory.decodeFile(cacheFile);	
				//use for array sorting
				imgFile.setLastModified(new Date().getTime());
			}
			else
			{
				InputStream is = new URL(imgURL).openStream();
				bmp = BitmapFactory.decodeStream(is);
				is.close();
				if (bmp != null)
				{
					fos = new FileOutputStream(imgFile);
					// PNG is lossless, so the quality argument 100 has no effect on the output.
					bmp.compress(Bitmap.CompressFormat.PNG, 100,fos);
					fos.flush();
				}
			}
		} 
		catch(IOException e) 
		{ 
			Log.e(TAG, e.toString()); 
		} 
		finally
		{ 
			if (fos != null) 
			{  
				try 
				{ 
					fos.close(); 
				} 
				catch (IOException e) {Log.e(TAG, e.toString()); } 	
			} 
		}

		return bmp;
	}
	
	/**
	 * Makes up to five attempts to put a valid PNG for src in the cache, sized to the resource
	 * refId scaled to the screen density. It returns at once if the file already exists, and the
	 * decoded bitmap is recycled because only the file is kept. It opens network streams, so it
	 * must run off the main thread.
	 */
	public static void downloadImageFromRemote(Context mContext,String src, String bmpPrefix, int refId) 
	{					
		String fileName 	= remoteUrlToLocalFileName(src, bmpPrefix);
		String cacheFile	= mContext.getFilesDir() + cacheFileName + fileName;
		
		for(int i=0; i<5; i++)
		{
			Bitmap bitmap = null;			
			File imgFile= new File(cacheFile);					
			if (! imgFile.exists()) 
			{
				FileOutputStream fos = null;
				try 
				{ 	
					BitmapFactory.Options options = new BitmapFactory.Options();					
					// Decode with inJustDecodeBounds=true to check size
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeResource(mContext.getResources(), refId, options);
					
					// Scale the resource size to the display density
					int targetWidth = options.outWidth*mContext.getResources().getDisplayMetrics().densityDpi/options.inDensity;
					int targetHeight = options.outHeight*mContext.getResources().getDisplayMetrics().densityDpi/options.inDensity;

					// Decode the image dimensions
					BitmapFactory.Options getOptions = new BitmapFactory.Options();
					getOptions.inJustDecodeBounds = true;
					// The bounds pass uses up its stream, so the pixel pass below opens a second
					// connection.
					InputStream boundsStream = new URL(src).openStream();
					BitmapFactory.decodeStream(boundsStream, null, getOptions);
					boundsStream.close();
					// Calculate inSampleSize
					getOptions.inSampleSize = calculateInSampleSize(getOptions, targetWidth, targetHeight);

					// Decode bitmap with inSampleSize set
					getOptions.inJustDecodeBounds = false;
					InputStream imageStream = new URL(src).openStream();
					bitmap= BitmapFactory.decodeStream(imageStream, null, getOptions);
					imageStream.close();

					if (bitmap != null)
					{
						fos = new FileOutputStream(imgFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
						fos.flush();
					}
				} 
				catch(IOException e) 
				{ 
					Log.w(TAG, "downloadImageFromRemote, "+e.toString()); 
				} 
				finally
				{ 
					if (fos != null) 
					{  
						try 
						{ 
							fos.close(); 
						} 
						catch (IOException e) 
						{
							Log.w(TAG, "downloadImageFromRemote, "+e.toString()); 
						}
					} 
					if(bitmap != null)
						bitmap.recycle();
				}
			}
			else
			{
				// Reached when the file exists at the start of an attempt; a corrupt file has
				// already been deleted by the validity check, so that attempt downloads again.
				return;
			}

			// A failed or undecodable download leaves no file here, so the next attempt retries
			// after a one-second pause.
			if(isImageFileValid(cacheFile))
				break;
			else
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					Log.w(TAG, "downloadImageFromRemote, "+cacheFile+", "+e.toString());
				}
		}
	}
	
	/**
	 * Same retry loop as the overload above, but the target size comes from targetDim.outWidth and
	 * outHeight, such as the options returned by getImgSizeFromRef.
	 */
	public static void downloadImageFromRemote(Context mContext,String src, String bmpPrefix, BitmapFactory.Options targetDim) 
	{					
		String fileName 	= remoteUrlToLocalFileName(src, bmpPrefix);
		String cacheFile	= mContext.getFilesDir() + cacheFileName + fileName;
		
		for(int i=0; i<5; i++)
		{
			Bitmap bitmap = null;			
			File imgFile= new File(cacheFile);					
			if (! imgFile.exists()) 
			{
				FileOutputStream fos = null;
				try 
				{
					// Decode the image dimensions
					BitmapFactory.Options getOptions = new BitmapFactory.Options();
					getOptions.inJustDecodeBounds = true;
					InputStream boundsStream = new URL(src).openStream();
					BitmapFactory.decodeStream(boundsStream, null, getOptions);
					boundsStream.close();
					// Calculate inSampleSize
					getOptions.inSampleSize = calculateInSampleSize(getOptions, targetDim.outWidth, targetDim.outHeight);

					// Decode bitmap with inSampleSize set
					getOptions.inJustDecodeBounds = false;
					InputStream imageStream = new URL(src).openStream();
					bitmap= BitmapFactory.decodeStream(imageStream, null, getOptions);
					imageStream.close();

					if (bitmap != null)
					{
						fos = new FileOutputStream(imgFile);
						bitmap.compress(Bitmap.CompressFormat.PNG, 100,fos);
						fos.flush();
					}
				} 
				catch(IOException e) 
				{ 
					Log.w(TAG, "downloadImageFromRemote, "+e.toString()); 
				} 
				finally
				{ 
					if (fos != null) 
					{  
						try 
						{ 
							fos.close(); 
						} 
						catch (IOException e) 
						{
							Log.w(TAG, "downloadImageFromRemote, "+e.toString()); 
						}
					} 
					if(bitmap != null)
						bitmap.recycle();
				}
			}
			else
			{
				return;
			}

			if(isImageFileValid(cacheFile))
				break;
			else
				try 
				{
					Thread.sleep(1000);
				} 
				catch (InterruptedException e) 
				{
					Log.w(TAG, "downloadImageFromRemote, "+cacheFile+", "+e.toString());
				}
		}
	}
	
	/**
	 * A file counts as valid when a bounds-only decode reports a nonzero height; otherwise it is
	 * deleted so the next download starts again.
	 */
	public static boolean isImageFileValid(String cacheFile)
	{		
		Boolean valid 		= false;
		File cacheFileDesc 	= new File(cacheFile);
		
		if(cacheFileDesc.exists())
		{
			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds=true;
			BitmapFactory.decodeFile(cacheFile, options);
			if(options.outHeight != 0)
				valid = true;
			else
				cacheFileDesc.delete();
			cacheFileDesc.setLastModified(new Date().getTime());
		}
		
		return valid;
	}
	
	/**
	 * Decodes with the caller's options, which may set a sample size. A file that fails to decode
	 * is deleted and null is returned.
	 */
	public static Bitmap decodeBitmapFromLocal(Context mContext, String bmpFileName, BitmapFactory.Options targetDim)
	{
		Bitmap bmp 				= null;
		String cacheFile		= mContext.getFilesDir() + cacheFileName + bmpFileName;
		File imgFile 			= new File(cacheFile);
		
		if(imgFile.exists())
		{
			bmp = BitmapFactory.decodeFile(cacheFile, targetDim);
			if(bmp == null)
			{
				Log.w(TAG, "decodeBitmapFromLocal Fail, "+cacheFile);
				imgFile.delete();
			}
			//use for array sorting
			imgFile.setLastModified(new Date().getTime());		
		}
		
		return bmp;
	}
	
	public static Bitmap decodeBitmapFromLocal(Context mContext, String bmpFileName)
	{
		Bitmap bmp 				= null;
		String cacheFile		= mContext.getFilesDir() + cacheFileName + bmpFileName;
		File imgFile 			= new File(cacheFile);
		
		if(imgFile.exists())
		{
			bmp = BitmapFactory.decodeFile(cacheFile);
			if(bmp == null)
			{
				Log.w(TAG, "decodeBitmapFromLocal Fail, "+cacheFile);
				imgFile.delete();
			}
			//use for array sorting
			imgFile.setLastModified(new Date().getTime());		
		}
		
		return bmp;
	}
	
	public static String remoteUrlToLocalFileName(String url, String prefix)
	{
		String tempFileName		= url.substring(url.lastIndexOf('/')+1, url.length());
		String fixedLengthFileName;
		fixedLengthFileName 	= tempFileName.substring(0, tempFileName.lastIndexOf('.'));
		return prefix+fixedLengthFileName+".PNG";
	}

	/**
	 * Only outWidth, outHeight and related bound fields are filled; no pixels are loaded.
	 */
	public static BitmapFactory.Options getImgSizeFromRef(Context mContext, int refId)
	{
		 BitmapFactory.Options options = new BitmapFactory.Options();					
		 // Decode with inJustDecodeBounds=true to check size
		 options.inJustDecodeBounds = true;
		 BitmapFactory.decodeResource(mContext.getResources(), refId, options);
		 return options;
	}
	
	/**
	 * Indexes 0 to 15 map to category_01 to category_16; any other value, negative ones included,
	 * gets the default icon.
	 */
	public static Drawable getCategoryDrawable(Context mContext,int index)
	{
		Drawable d=null;
		switch(index)
		{
		case 0:
			d= mContext.getResources().getDrawable(R.drawable.category_01);
			break;
		case 1:
			d= mContext.getResources().getDrawable(R.drawable.category_02);
			break;
		case 2:
			d= mContext.getResources().getDrawable(R.drawable.category_03);
			break;
		case 3:
			d= mContext.getResources().getDrawable(R.drawable.category_04);
			break;
		case 4:
			d= mContext.getResources().getDrawable(R.drawable.category_05);
			break;
		case 5:
			d= mContext.getResources().getDrawable(R.drawable.category_06);
			break;
		case 6:
			d= mContext.getResources().getDrawable(R.drawable.category_07);
			break;
		case 7:
			d= mContext.getResources().getDrawable(R.drawable.category_08);
			break;
		case 8:
			d= mContext.getResources().getDrawable(R.drawable.category_09);
			break;
		case 9:
			d= mContext.getResources().getDrawable(R.drawable.category_10);
			break;
		case 10:
			d= mContext.getResources().getDrawable(R.drawable.category_11);
			break;
		case 11:
			d= mContext.getResources().getDrawable(R.drawable.category_12);
			break;
		case 12:
			d= mContext.getResources().getDrawable(R.drawable.category_13);
			break;
		case 13:
			d= mContext.getResources().getDrawable(R.drawable.category_14);
			break;
		case 14:
			d= mContext.getResources().getDrawable(R.drawable.category_15);
			break;
		case 15:
			d= mContext.getResources().getDrawable(R.drawable.category_16);
			break;
		default:
			d= mContext.getResources().getDrawable(R.drawable.cat_default_icon);
			break;
			}
		return d;
		
	}
	
	/**
	 * Index 0 loads the URL as an image; index 1 encodes the string as a QR code; any other index
	 * does nothing. The MalformedURLException can only come from the index-0 path.
	 */
	public static void onLoadImage(final String bitmapUrl,int index,final OnLoadImageListener onLoadImageListener) throws MalformedURLException{
		if(index==0){
			onLoadImage(new URL(bitmapUrl), onLoadImageListener);
		}
		else if(index==1){
			// Binds to the calling thread's Looper, so the caller must have one, such as the main
			// thread, and the listener runs there.
			final Handler handler=new Handler() {  
				@Override  
				public void handleMessage(Message msg) {  
					Bitmap bm=(Bitmap) msg.obj;
					onLoadImageListener.OnLoadImage(bm, null);
				}  
			};  

			new Thread(new Runnable() {  
				@Override  
				public void run() {					  
					try {
						// On WriterException no message is sent, so the listener is never called.
						Bitmap bm = Create2DCode(bitmapUrl);
						Log.e("size", ""+bm.getByteCount());
						Message msg=new Message();  
						msg.obj=bm;  
						handler.sendMessage(msg);
					} catch (WriterException e) {
						e.printStackTrace();
					}

				}			    
			}).start();  
		}
		
	}
	
	/**
	 * Downloads and decodes on a new thread and delivers the bitmap, possibly null, on the calling
	 * thread's Handler. On IOException the listener is never called.
	 */
	public static void onLoadImage(final URL bitmapUrl,final OnLoadImageListener onLoadImageListener){
		final Handler handler=new Handler() {  
			@Override  
			public void handleMessage(Message msg) {  
				Bitmap bm=(Bitmap) msg.obj;
				onLoadImageListener.OnLoadImage(bm, null);
			}  
		};  

		new Thread(new Runnable() {  
			@Override  
			public void run() {					  
				try {  
					HttpURLConnection conn = (HttpURLConnection) bitmapUrl.openConnection();
					InputStream is = conn.getInputStream();

					Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();
					conn.disconnect();
					InputStream secondStream = bitmapUrl.openStream();
					BitmapFactory.decodeStream(secondStream);
					secondStream.close();
					Message msg=new Message();  
					msg.obj=bm;  
					handler.sendMessage(msg);  
				} catch (IOException e) {  
					e.printStackTrace();  
				}  

			}			    
		}).start();  
	}
	
	/**
	 * When the folder holds more than CACHE_SIZE megabytes, or free space is low, it deletes the
	 * oldest 40% of files plus one. For example, 10 files gives (int)(4+1) = 5 deletions. It
	 * returns false when free space is still at or below CACHE_SIZE afterwards.
	 */
	public static boolean removeCache(String dirPath)
	{
		boolean result=true;
		File dir=new File(dirPath);
		File[] files=dir.listFiles();
		if(files==null)
			return result;
		int dirSize=0;
		for(int i=0;i<files.length;i++){
			dirSize+=files[i].length();
		}
		if(dirSize>CACHE_SIZE*MB || FREE_SD_SPACE_NEEDED_TO_CACHE>freeSpaceOnMemory()){
			int removeFactor=(int)(0.4*files.length+1);
            // The sort is ascending by last-modified time, so the loop below deletes the least
            // recently used files first.
            Arrays.sort(files, new FileLastModifSort());				
			for(int i=0;i<removeFactor;i++)
				files[i].delete();
		}
		if(freeSpaceOnMemory()<=CACHE_SIZE)
			result=false;
		return result;
	}
	
	//return available size on the data partition in bytes
	public static long freeSpaceOnMemory()
	{
		// Measures free space on the data partition, which holds getFilesDir().
		final File path=Environment.getDataDirectory();
		final StatFs stat=new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize;
	}
	
	private static class FileLastModifSort implements Comparator<File>{
		
		@Override
		public int compare(File arg1, File arg2) {
			// Orders files oldest first; equal timestamps compare as 0.
			return arg1.lastModified() > arg2.lastModified() ? 1 :
				(arg1.lastModified() == arg2.lastModified() ? 0 : -1);
		}
	}
	   /** 
     * 生成二维码,即二维码矩阵放入像素数组,然后以此像素数组生成图片 * 
     * @param str 需要生成二维码的文字、网址等 
     * @return bitmap :生成的二维码图像 
     * @throws WriterException 
     */  
    public static Bitmap Create2DCode(String str) throws WriterException {  
          
        // 生成二维矩阵,编码时要指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败  
        BitMatrix matrix = new MultiFormatWriter().encode(str,  
                BarcodeFormat.QR_CODE, 160, 160);  
        // The size is read from the matrix rather than taken from the 160x160 request.
        int width = matrix.getWidth();  
        int height = matrix.getHeight();  
          
        //二维矩阵转为一维像素数组（一直横着排）  
        int[] pixels = new int[width * height];  
          
        for (int y = 0; y < height; y++) {  
            for (int x = 0; x < width; x++) {  
                if(matrix.get(x, y)){  
                    // Dark modules become opaque black; other pixels stay 0, which is fully
                    // transparent in ARGB_8888.
                    pixels[y * width + x] = 0xff000000;  
                }  
                  
            }  
        }  
          
        Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);  
          
        // The stride equals width because the array is packed row by row with no padding.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);  
        return bitmap;  
    }  
	
}
