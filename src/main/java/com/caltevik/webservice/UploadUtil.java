/*
 * Converts a local image into Base64 text and delivers it through Base64CoderCallback on the
 * thread that called encodeBase64, via a Handler created on that thread. The first overload
 * decodes the file into a Bitmap with ImageLoader, re-compresses it as PNG and encodes it, all on
 * a worker thread. The second reads the raw file bytes on the calling thread and only does the
 * encoding on a worker. Both pass null to the callback on failure. getRealPathFromURI turns a
 * media content URI into a file-system path by querying the DATA column.
 */
package com.caltevik.webservice;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.util.Log;

import com.caltevik.activity.adapter.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class UploadUtil {
	/**
	 * Shared by both overloads and written from worker threads; holds the last encoded result.
	 */
	private String uploadBuffer;

	public  static String getRealPathFromURI(Activity activity,Uri contentUri) {   
        String[] proj = { MediaStore.Images.Media.DATA };   
        CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);   
        // loadInBackground runs the query synchronously on the calling thread; the first row's
        // path is returned, and an empty result makes getString throw.
        Cursor cursor = loader.loadInBackground();   
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
        cursor.moveToFirst();   
        return cursor.getString(column_index);   
	}
	public  void encodeBase64(final String  srcUrl,final Context context, final Base64CoderCallback coderCallback){
	       // Created without a Looper argument, so the calling thread must have a Looper, such as
	       // the main thread; the callback then runs there.
	       final Handler mHandler = new Handler(){
	           @Override
	           public void handleMessage(Message msg) {
	               super.handleMessage(msg);
	               coderCallback.callBack((String)msg.obj);
	           }
	       };
        new Thread(new Runnable() {
            public void run() {
                try { 
                	
                	ImageLoader imageLoader =new ImageLoader(context);
                	File f=new File(srcUrl);
                	Bitmap bitmap = imageLoader.decodeFile(f);

    				InputStream fis= bitMapToInputStream(bitmap);
    				ByteArrayOutputStream baos = new  ByteArrayOutputStream();
                    byte [] buffer = new   byte [1024];
                    int count = 0;
                    while ((count = fis.read(buffer))>= 0){
                         baos.write(buffer, 0, count);
                   }
                    
                    uploadBuffer = Base64Coder.encodeLines(baos.toByteArray());
                    mHandler.sendMessage(mHandler.obtainMessage(0, uploadBuffer));
                    fis.close();
                    
                } catch (Exception e) {
                     e.printStackTrace();
                     // Any failure on the worker thread posts null, so the callback still runs
                     // exactly once.
                     mHandler.sendMessage(mHandler.obtainMessage(0, null));
                }

            }
       }).start();
       Log.i("connectWebService" ,  "start" );	
	}

	public  void encodeBase64(final String  srcUrl,final Base64CoderCallback coderCallback){
	      try{ 
	    	  
	           final Handler mHandler = new Handler(){
	               @Override
	               public void handleMessage(Message msg) {
	                   super.handleMessage(msg);
	                   coderCallback.callBack((String)msg.obj);
	               }
	           };
	           // The file is read on the calling thread; a missing file throws here and lands in
	           // the catch below.
	           FileInputStream fis = new  FileInputStream(srcUrl);
	           final ByteArrayOutputStream baos = new  ByteArrayOutputStream();
               byte [] buffer = new   byte [1024];
               int count = 0;
               while ((count = fis.read(buffer))>= 0){
                   baos.write(buffer, 0, count);
              }
	           new Thread(new Runnable() {
	               public void run() {
	                   uploadBuffer = Base64Coder.encodeLines(baos.toByteArray());
	                   mHandler.sendMessage(mHandler.obtainMessage(0, uploadBuffer));

	               }
	          }).start();
	          Log.i("connectWebService" ,  "start" );
	          fis.close();
	       }catch(Exception e){
	           e.printStackTrace();
	           // Called directly, not through the handler, so on this path the callback runs
	           // before encodeBase64 returns.
	           coderCallback.callBack(null);
	       }
	   }
	
	private   InputStream bitMapToInputStream(Bitmap bm) {
		 ByteArrayOutputStream baos = new  ByteArrayOutputStream();
		 // PNG is lossless and ignores the quality value, so the encoded size follows the decoded
		 // pixels, not the original file.
		 bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		 return new  ByteArrayInputStream(baos.toByteArray());
	}
	public  interface Base64CoderCallback {
       public void callBack(String result);
     }	
}
