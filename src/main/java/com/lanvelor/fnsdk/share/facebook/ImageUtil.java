/*
 * Reads, decodes, resizes, encodes and saves bitmaps for sharing. Files are read by byte range,
 * bitmaps and paths are resolved from content URIs, and images are loaded from URLs with
 * downsampling. The two resize methods scale a bitmap to a target box and can center-crop it.
 * getBitmapByteArrayFit32k chains resizeImage with bitmapToByte and steps down square sizes until
 * the JPEG falls below 32 KB. Errors mostly surface as null or false returns with a printed stack
 * trace.
 */
package com.lanvelor.fnsdk.share.facebook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.lanvelor.fnsdk.core.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;

public class ImageUtil {

	/**
	 * A length of -1 tells the ranged overload to read the whole file.
	 */
	public static byte[] readFromFile(String fileName) {
		return readFromFile(fileName, 0, -1);
	}

	public static byte[] readFromFile(String fileName, int offset, int len) {
		if (fileName == null) {
			return null;
		}

		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}

		// The length defaults to the file size, so an empty file ends up with len 0 and is
		// rejected by the check below.
		if (len == -1) {
			len = (int) file.length();
		}

		if (offset < 0) {
			LogUtil.e("readFromFile invalid offset:" + offset);
			return null;
		}
		if (len <= 0) {
			LogUtil.e("readFromFile invalid len:" + len);
			return null;
		}
		// Rejects ranges past the end of the file, e.g. a 100-byte file with offset 90 and len 20
		// gives 110 > 100 and returns null.
		if (offset + len > (int) file.length()) {
			LogUtil.e("readFromFile invalid file len:" + file.length());
			return null;
		}

		byte[] b = null;
		try {
			RandomAccessFile in = new RandomAccessFile(fileName, "r");
			b = new byte[len]; // 创建合适文件大小的数组
			// Seek followed by readFully fills exactly len bytes starting at offset.
			in.seek(offset);
			in.readFully(b);
			in.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * 由相册或资源管理器等返回的uri，获取到一个bitmap。
	 * 
	 * @param uri
	 * @return
	 */
	public static Bitmap getBitmapFromUri(Uri uri, Context context) {
		Bitmap bitmap = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Decodes the full-size image that the resolver serves for the URI; on any failure it
			// logs and returns null.
			bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
		} catch (Exception e) {
			Log.e("sdk", e.getMessage());
			Log.e("sdk", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	public static String getImagePathFromUri(Uri uri, Context context) {
		String imagePath = null;
		try {
			ContentResolver cr = context.getContentResolver();
			// Queries the resolver for the row behind the URI and takes its MediaStore DATA column
			// as the file path.
			Cursor cursor = cr.query(uri, null, null, null, null);
			if (cursor.moveToFirst()) {
				int column_index = cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				imagePath = cursor.getString(column_index);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imagePath == null || imagePath.trim().length() == 0) {
			imagePath = uri.toString();
			if (imagePath != null)
				imagePath = imagePath.replace("file://", "");
		}
		return imagePath;
	}

	/**
	 * doCut为true时会有裁切
	 * @param bm 原图
	 * @param width 宽
	 * @param height 高
	 * @param doCut 是否裁切
	 * @return
	 */
	public static Bitmap resizeImage(Bitmap bm, int width, int height, boolean doCut) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		// bm不是接近正方形，应该采用哪个比例?
		// 说明：两边谁接近设定的宽高哪个做缩放基数，另一边就按此比例缩放，否则会导致变形，这时才允许截取原始图片
		double hp = h * 1.0d / height;
		double wp = w * 1.0d / width;
		
		int x = 0, y = 0;
		if (doCut) { // 截取原始图片
			// Crop mode scales by the smaller ratio and trims the other axis evenly from both
			// edges. For a 200x100 source into 50x50, hp=2 and wp=4, so x=(200-100)/2=50 and
			// width=100. The 100x100 center region is then scaled by 0.5 to 50x50.
			if (hp > wp) {
				// 用宽
				y = (int) (h - height * wp) / 2;
				height = (int) (width * 1.0d * h / w);
			} else {
				// 用高
				x = (int) (w - width * hp) / 2;
				width = (int) (height * 1.0d * w / h);
			}
		} else {			//原图缩放
			// Fit mode keeps the aspect ratio by scaling on the larger ratio. A 200x100 source
			// into 50x50 has hp<wp, so height becomes 25 and the result is 50x25.
			if (hp < wp) {
				// 用宽
				height = (int) (width * 1.0d * h / w);
			} else {
				// 用高
				width = (int) (height * 1.0d * w / h);
			}
		}
		
		// Clamping keeps the crop origin from going negative.
		if(x < 0){
			x = 0;
		}
		if(y < 0){
			y = 0;
		}
		
		float scalex = width / (float) w;
		float scaley = height / (float) h;
		Matrix matrix = new Matrix();
		matrix.postScale(scalex, scaley);
		// The source rectangle is centered, with x and y removed from both sides, and the matrix
		// scale turns it into the output size.
		Bitmap bmp = Bitmap.createBitmap(bm, x, y, w - 2 * x, h - 2 * y,
				matrix, false);

		return bmp;
	}

	/**
	 * doCut为true时会有裁切
	 * @param bm 原图
	 * @param width 宽
	 * @param height 高
	 * @param doCut 是否裁切
	 * @return
	 */
	public static Bitmap resizeImage0(Bitmap bm, int width, int height, boolean doCut) {
		int w = bm.getWidth();
		int h = bm.getHeight();
		// bm不是接近正方形，应该采用哪个比例?
		// 说明：两边谁接近设定的宽高哪个做缩放基数，另一边就按此比例缩放，否则会导致变形，这时才允许截取原始图片
		
		float wp = w * 1.0f / h;
		float tp = width  * 1.0f / height;
		
		int x = 0, y = 0;
		// When the target is relatively wider than the source, crop mode trims rows top and bottom
		// and fit mode narrows the target width. Otherwise crop mode trims columns and fit mode
		// reduces the target height. E.g. 200x100 into 50x50 in fit mode has tp=1 < wp=2, so
		// height becomes 25.
		if (tp > wp) {
			if(doCut) {
				y = (int)((h - w / tp) / 2);
			}
			else{
				width = (int) (wp * height);
			}
			
		} else {
			if(doCut) {
				x = (int)((w - h * tp) / 2);
			}
			else{
				height = (int) (width / wp);
			}
			
		}
		
		float scalex = width / (float) w;
		float scaley = height / (float) h;
		Matrix matrix = new Matrix();
		matrix.postScale(scalex, scaley);
		Bitmap bmp = Bitmap.createBitmap(bm, x, y, w - 2 * x, h - 2 * y,
				matrix, false);

		return bmp;
	}

	/**
	 * 保存位图。<br>
	 * 以jpg或bmp结尾时用jpeg保存，不能有透明像素，否则会变成黑色；其余用png
	 * @param bmp
	 * @param fullPath
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bmp, String fullPath){
		// Uses a default quality of 90.
		return saveBitmap(bmp, fullPath, 90);
	}

	/**
	 * 保存位图。<br>
	 * 以jpg或bmp结尾时用jpeg保存，不能有透明像素，否则会变成黑色；其余用png
	 * @param bmp
	 * @param fullPath
	 * @param quality	压缩是可指定级别。[0,100]
	 * @return
	 */
	public static boolean saveBitmap(Bitmap bmp, String fullPath, int quality){
		
		try {
			FileOutputStream fOut = new FileOutputStream(fullPath);
			Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
            // The lowercasing happens after the stream is opened, so only the format check ignores
            // case; the file keeps the name it was given. Paths ending in jpg or bmp are written
            // as JPEG, all others as PNG.
            fullPath = fullPath.toLowerCase();
            if(fullPath.endsWith("jpg")){
            	format = Bitmap.CompressFormat.JPEG;
            }else if(fullPath.endsWith("bmp")){
            	format = Bitmap.CompressFormat.JPEG;
            }
            
			// Quality only matters for JPEG output here; PNG is lossless and ignores it.
			bmp.compress(format, quality, fOut);
			fOut.flush();
			fOut.close();
			
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * 保存字节码到文件
	 * @param data
	 * @param fullPath
	 * @return
	 */
	public static boolean saveToFile(byte[] data, String fullPath){
		
		try {
			// Creates or overwrites the file and writes the whole array; returns false if the path
			// cannot be opened or the write fails.
			FileOutputStream fOut = new FileOutputStream(fullPath);
			
			fOut.write(data);
			fOut.flush();
			fOut.close();
			
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * bitmap文件转成byte数组，默认是以 jpeg，质量为50 的格式转成byte[]
	 * 
	 * @param bmp
	 *            要转换成byte数组的bitmap文件
	 * @return 返回bmp对应的byte数组
	 */
	public static byte[] bitmapToByte(final Bitmap bmp) {
		// Uses JPEG at quality 50 by default.
		return bitmapToByte(bmp, Bitmap.CompressFormat.JPEG, 50);
	}

	/**
	 * bitmap文件转成byte数组
	 * 
	 * @param bmp
	 *            要转换成byte数组的bitmap文件
	 * @param fileName
	 *            文件名，用于判断文件的格式，支持png，jpeg
	 * @param quality
	 *            目前quality只对于jpeg格式有效
	 * @return 返回bmp对应的byte数组
	 */
	public static byte[] bitmapToByte(final Bitmap bmp, String fileName,
			int quality) {
		Bitmap.CompressFormat fmt = Bitmap.CompressFormat.JPEG;
		// Only names ending in png, in any case, select PNG; every other name, including jpg or
		// unknown extensions, gives JPEG.
		if (fileName.toLowerCase().endsWith("png")) {
			fmt = Bitmap.CompressFormat.PNG;
		}
		
		return bitmapToByte(bmp, fmt, quality);
	}
	
	
	/**
	 * bitmap文件转成byte数组
	 * 
	 * @param bmp
	 *            要转换成byte数组的bitmap文件
	 * @param format
	 *            图片的格式
	 * @param quality
	 *            图片压缩的程度[0~100],100表示原图
	 * @return 返回bmp对应的byte数组
	 */
	public static byte[] bitmapToByte(final Bitmap bmp,
			Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes into memory; the returned array is the complete compressed image.
		bmp.compress(format, quality, baos);
		byte[] bin = baos.toByteArray();
		try {
			// Free up the memory as quickly as possible
			baos.close();
			baos = null;
		} catch (Exception e) {
			// We just want to free up the memory if possible.
		}
		return bin;
	}

	/**
	 * 获取32K大小的图片byte数组（如果原图小于32K则直接使用原图）
	 * @param bm
	 * @return
	 */
    public static byte[] getBitmapByteArrayFit32k( Bitmap bm)
    {
    	if( bm == null )
    	{
    		return null;
    	}
    	
    	long s = System.currentTimeMillis();
    	
        byte[] result = null;
        
        // getByteCount is the raw pixel memory. A bitmap under 32 KB of pixels is first encoded
        // unchanged and returned if its JPEG is also under 32 KB.
        if(bm.getByteCount() < 32*1024){	//原图小于32K，直接使用
        	result = bitmapToByte(bm);
        	if(result == null || result.length < 32*1024){
        		return result;
        	}
        }

        // Otherwise tries square center-cropped sizes from 144 down to 48 pixels and stops at the
        // first JPEG under 32 KB. If none qualifies, the 48x48 result is returned anyway.
        int[] sizes = new int[]{144, 128, 114, 96, 72, 64, 48};
        for(int i = 0; i < sizes.length; i ++)
        {
        	Bitmap newBm = ImageUtil.resizeImage(bm, sizes[i], sizes[i], true);
        	
        	result = ImageUtil.bitmapToByte(newBm);
        	if( newBm != null && !newBm.isRecycled() )
        	{
        		newBm.recycle();
        	}
        	
        	LogUtil.i("extract " + sizes[i] + ", size = " + result.length);
        	
        	if( result == null || result.length < 32*1024 ){
        		break;
        	}
        }
         
        LogUtil.i("extract use " + (System.currentTimeMillis() - s) + "ms");
        
        return result;
    }
	
    /**
     * 從Url獲取轉為BitMap，從此縮放到低於原圖的大小
     * @param url			圖片地址
     * @param destSizeW	目標寬度
     * @param destSizeH	目標高度
     * @return
     */
    public static Bitmap getBitmapFromUrl(String url, int destSizeW, int destSizeH) {
		InputStream is = null;
		
		try {
			is = new URL(url).openStream();
		} catch (Exception e) {
			return null;
		}
		
		// 根据图片的宽高和限制的宽高生成Bitmap
        BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
        // The first pass decodes bounds only, filling outWidth and outHeight without allocating
        // pixels.
        bitmapOptions .inJustDecodeBounds = true;		//只需要寬高度值
        BitmapFactory.decodeStream(is, null, bitmapOptions);
        int picWidth = bitmapOptions.outWidth;
        int picHeight = bitmapOptions.outHeight;
        
        // 实际尺寸大于目标值时才按比例缩小
        int scaleWidth = (int)Math.ceil((float)picWidth/destSizeW);
        int scaleHeight = (int)Math.ceil((float)picHeight/destSizeH);
        if(scaleWidth > 1 || scaleHeight > 1){
        	if(scaleWidth > scaleHeight){
        		bitmapOptions.inSampleSize = scaleWidth;
        	} else {
        		bitmapOptions.inSampleSize = scaleHeight;
        	}
        }

       // 注意这里，一定要设置为false，因为上面我们将其设置为true来获取图片尺寸了
        bitmapOptions.inJustDecodeBounds = false;
        
		try {
			if (is != null) {
				is.close();
				is = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
        
        // The bounds pass consumed the first stream, so the URL is opened again for the real
        // decode; a failure on this second open returns null.
        try {
			is = new URL(url).openStream();
		} catch (Exception e) {
			return null;
		}
        return BitmapFactory.decodeStream(is, null, bitmapOptions); // 此时返回的bmp是根据相应缩放比例压缩后的图片
        
        
	}
    
}
