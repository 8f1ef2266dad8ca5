/*
 * Turns the stored string into a QR code bitmap sized to fit both the screen and the requested
 * dimension. get2DCodeBitmap hands the encoding to a single-thread executor that every instance
 * shares, then blocks the caller until the bitmap is ready, so encodes run one at a time.
 * QRCodeEncoder builds the ZXing matrix and paints the pixels. A null result means the data was
 * empty, encoding failed, or the wait was interrupted.
 */
package com.cy.encode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.google.zxing.WriterException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 构造器必须传入字符串，用户经编码生成TV可识别的二维码
 */
public class EncodeBarcode {

    private Context context;
    private String data;
    private int dimension;
    /**
     * Static and single-threaded, so encodes from all instances are queued and run in submission
     * order.
     */
    private static final ExecutorService executorService = Executors.newSingleThreadExecutor();

    public EncodeBarcode(Context context,String data,int dimension){
        this.context = context;
        this.data = data;
        this.dimension = dimension;
    }
    
    /*accept qrcode content*/
    private Bitmap encodeBarcode(Context context,String data,int dimension,int qrcodeBackground) {
        Bitmap bitmap = null;
        QRCodeEncoder qrCodeEncoder = null;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        int width = 0;
        int height = 0;

        display.getSize(point);
        width = point.x;
        height = point.y;

        // The side is the smallest of screen width, screen height and the requested dimension,
        // then cut to 7/8. For example, a 1920x1080 screen with dimension 800 gives min 800, and
        // 800 * 7 / 8 = 700 pixels.
        int smallerDimension = width < height ? width : height;
        smallerDimension = smallerDimension < dimension ? smallerDimension : dimension;
        smallerDimension = smallerDimension * 7 / 8;

        try {
            qrCodeEncoder = new QRCodeEncoder(data, smallerDimension);
            bitmap = qrCodeEncoder.encodeAsBitmap(qrcodeBackground);
            // encodeAsBitmap returns null for empty data, or when the writer throws
            // IllegalArgumentException.
            if (bitmap == null) {
                System.out.println("Could not encode barcode");
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap get2DCodeBitmap(final int backgroundColor){

        Future<Bitmap> future = executorService.submit(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                return encodeBarcode(context,data,dimension,backgroundColor);
            }
        });
        try {
            // get() blocks the calling thread until the executor finishes. An ExecutionException
            // or an interruption is caught and reported as null.
            return future.get();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
