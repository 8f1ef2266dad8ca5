/*
 * Manages screensaver settings and images. The wait time is written to Settings.System in
 * milliseconds, while images are copied into, listed from and deleted in a hidden .ScreenSaver
 * folder on external storage. The folder path is fixed when the object is built; if storage was
 * not mounted at that moment, the path is empty and addImage throws IOException. preview launches
 * a separate photo player activity to show the result.
 */
package com.yunos.baseservice.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScreenSaver {
    /**
     * Evaluated once per instance, before the constructor body runs; storage mounted later is not
     * picked up by this instance.
     */
    private final String SCREEN_SAVER_IMAGES_PATH = (hasSdcard() ? Environment
            .getExternalStorageDirectory().getPath() + "/.ScreenSaver/" : "");
    private final static String SCREENSAVER_STARTTIME = "screensaver_starttime";

    private Context mContext;

    public ScreenSaver(Context context) {
        this.mContext = context;
    }

    /**
     * 
     * @param time
     * @return the result
     *         please input one of the values from getDefaultTimeList() (seconds).
     */
    public Boolean setWaitTime(Integer time) {
        // Integer.equals compares values, so any boxed input with a listed value matches; a null
        // time is not found and returns false.
        if (getDefaultTimeList().contains(time)) {
            // Input is in seconds and is stored in milliseconds, so 300 becomes 300000.
            Settings.System.putInt(mContext.getContentResolver(), SCREENSAVER_STARTTIME, time * 1000);
            return true;
        }
        return false;
    }

    /**
     * 
     * @return  the waitTime List;
     */
    public List<Integer> getDefaultTimeList() {
        List<Integer> arrayList = new ArrayList<Integer>();
        // Values in seconds: 120, 300, 600, 900 and 864000.
        Integer[] iArray = new Integer[] {120, 5 * 60, 10 * 60, 15 * 60, 24 * 60 * 60 * 10 };
        for (Integer integer : iArray) {
            arrayList.add(integer);
        }
        return arrayList;
    }

    /**
     * 
     * @param filePath
     * @return
     * @throws IOException
     *             SDCard Error!
     *             ;
     */
    public Boolean addImage(String filePath) throws IOException {
        File file = new File(filePath);
        // This suffix check is case sensitive and has no dot, so "photo.JPG" is rejected here
        // while SuffixAccpetFilter would list it.
        if (file.isFile() && file.exists() && ((file.getName().endsWith("png") || file.getName().endsWith("jpg")))) {
            // An empty path means storage was not mounted when the object was built.
            if (!"".equals(SCREEN_SAVER_IMAGES_PATH)) {
                ssipCheck();
                // The source file name is kept, so an existing image with the same name is
                // overwritten by FileOutputStream.
                String targetPath = SCREEN_SAVER_IMAGES_PATH + file.getName();
                copyFile(file, new File(targetPath));
                return true;
            }
            throw new IOException("SDCard Error!");
        }
        return false;
    }

    /**
     * 
     * @param fileName
     * @return the result
     */
    public Boolean removeImage(String fileName) {
        // Takes a bare file name inside the image folder; deleteFile applies the same suffix check
        // that addImage uses.
        return deleteFile(new File(SCREEN_SAVER_IMAGES_PATH + fileName));
    }

    /**
     * start the ScreenSaver preview
     */
    public void preview() {
        Intent intent = new Intent();
        intent.setClassName("com.yunos.app.photoplayer", "com.yunos.app.photoplayer.ScreenSaverActivity");
        mContext.startActivity(intent);
    }

    /**
     * 
     * @return the images list
     */
    public List<String> getImagesList() {
        List<String> list = new ArrayList<String>();
        File file = new File(SCREEN_SAVER_IMAGES_PATH);
        // listFiles returns null when the folder does not exist or cannot be read, which yields an
        // empty list.
        File[] files = file.listFiles(new SuffixAccpetFilter(new String[] {".png", ".jpg"}));
        if (files != null) {
            for (File file2 : files) {
                list.add(file2.getName());
            }
            return list;
        }
        return list;
    }

    private static void copyFile(File fromFile, File toFile) throws IOException {
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedInputStream = new BufferedInputStream(new FileInputStream(fromFile));
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(toFile));
            // Copies in 5 KB chunks; read returns -1 at end of stream, and each write uses only
            // the bytes actually read.
            byte[] bys = new byte[5 * 1024];
            int length = 0;
            while ((length = bufferedInputStream.read(bys)) != -1) {
                bufferedOutputStream.write(bys, 0, length);
            }
            bufferedOutputStream.flush();
        }
        finally {
            // Both streams are closed even when copying fails, the input first.
            if (null != bufferedInputStream) {
                bufferedInputStream.close();
            }
            if (null != bufferedOutputStream) {
                bufferedOutputStream.close();
            }
        }

    }

    private class SuffixAccpetFilter implements FileFilter {

        private final String[] mSuffixs;

        public SuffixAccpetFilter(String[] suffixs) {
            mSuffixs = suffixs;
        }

        @Override
        public boolean accept(File pathname) {
            // The name is lowercased first, so "PHOTO.JPG" matches ".jpg".
            String name = pathname.getName().toLowerCase();
            for(String ext : mSuffixs){
                if(name.endsWith(ext)){
                    return true;
                }
            }
            return false;
        }
    }

    private void ssipCheck() {
        File file = new File(SCREEN_SAVER_IMAGES_PATH);
        if (!file.exists()) {
            // mkdir creates only the final path element, the .ScreenSaver folder itself.
            file.mkdir();
        }
    }

    private boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts; any other state, including read-only mounts, is treated as no
        // storage.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    private boolean deleteFile(File file) {
        Boolean truee = false;
        // Missing files and names without a png or jpg ending are left untouched and return false.
        if (file.isFile() && file.exists() && ((file.getName().endsWith("png") || file.getName().endsWith("jpg")))) {
            file.delete();
            truee = true;
        }
        return truee;
    }
}
