/*
 * Copies bundled assets to disk, computes MD5 digests of assets or files as lowercase hex, and
 * checks for or deletes files by path. The methods are independent static helpers. The two digest
 * methods share toHexString for formatting. Failures come back as return values rather than
 * exceptions.
 */
package com.lanvelor.fnsdk.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvelor.fnsdk.core.util.StringUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

public class FileUtils {
	
	/**
	 * Streams the asset into dstFile in 8 KB chunks and returns true once the copy loop ends; any
	 * exception yields false. The buffered output reaches disk when the finally block closes it,
	 * and that block closes both streams on every path.
	 */
	public static boolean releaseAssetsFile(Context context,String assetsFile,String dstFile){
		InputStream	inputStream = null;
		OutputStream outStream = null;
		
		try {
			inputStream = context.getResources().getAssets().open(assetsFile);
			
			if (inputStream == null) {
				return false;
			}
			
			outStream = new BufferedOutputStream(new FileOutputStream(dstFile));
	        
	        byte[] buffer = new byte[1024*8];
	        int read;
	        while ((read = inputStream.read(buffer)) != -1) {
	            outStream.write(buffer, 0, read);
	        }
	        return true;
		} catch (Exception ex) {
		}finally{
			// 关闭流
			if (inputStream!=null) {
				try { inputStream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (outStream!=null) {
				try { outStream.close(); } catch (IOException e) { e.printStackTrace();	}
			}
		}
		return false;
	}
	
	/**
	 * Hashes the asset's bytes with MD5 and returns the digest as 32 lowercase hex characters, or
	 * an empty string on any error.
	 */
	public static String getAssetsMd5(Context context, String file){
		AssetManager assetManager = context.getResources().getAssets();
		try{
			InputStream open = assetManager.open(file);
			byte[] buffer = new byte[8192];
			MessageDigest md = MessageDigest.getInstance("MD5");
			int len=0;
			while((len=(open.read(buffer)))!=-1){
				md.update(buffer, 0, len);
			}
			open.close();
			return toHexString(md.digest());
		}
		catch(Exception e){
			e.printStackTrace();
			return "";
		}
		
	}
	
	/**
	 * Computes the same digest as getAssetsMd5, but for a file path, reading 1 KB at a time;
	 * returns null instead of an empty string when the file cannot be opened or read.
	 */
	public static String md5sum(String filename){
		
		InputStream fis;    
		byte[] buffer = new byte[1024];    
		int numRead = 0;    
		MessageDigest md5;    
		try{    
			fis = new FileInputStream(filename);    
		    md5 = MessageDigest.getInstance("MD5");    
		    while((numRead=fis.read(buffer)) > 0) {    
		    	md5.update(buffer,0,numRead);    
		    }    
		    fis.close();    
		    
		    return toHexString(md5.digest());      
		    
		} catch(Exception e) {    
			System.out.println("error");    
			return null;    
		}   
	}
	/**
	 * 文件路径path下是否存在文件
	 * @param path
	 * @return true为文件存在，false为文件不存在
	 */
	public static boolean isFileExist(String path) {
		boolean isFileExist = false;
		
		// Paths that StringUtil treats as empty short-circuit to false without touching the file
		// system.
		if (!StringUtil.isStringEmpty(path)) {
			File file = new File(path);
			isFileExist = file.exists();
		}
		return isFileExist;
	}

	/**
	 * 删除一个文件
	 * @param path
	 * @return true 文件存在并已执行删除 || false 文件不存在或出错
	 */
	public static boolean deleteFile(String path) {
		boolean deleteFileSuccess = false;

		if (!StringUtil.isStringEmpty(path)) {
			try {
				File file = new File(path);
				if (file.exists()) {
					file.delete();
					// Set once delete has been called on a file that existed; the boolean returned
					// by delete is not consulted.
					deleteFileSuccess = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return deleteFileSuccess;
	}
	
	private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5',  
        '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
	
	/**
	 * Writes each byte as two hex digits, high nibble first. Masking before the shift keeps
	 * negative bytes in range, e.g. byte 0xAF gives 'A' then 'F', which the final lowercase turns
	 * into "af".
	 */
	private static String toHexString(byte[] b){
		StringBuilder sb = new StringBuilder(b.length*2);
		for (int i=0; i<b.length; i++){
			sb.append(HEX_DIGITS[(b[i]&0xf0)>>>4]);
			sb.append(HEX_DIGITS[b[i]&0x0f]);
		}
		return sb.toString().toLowerCase();
	}
	
}
