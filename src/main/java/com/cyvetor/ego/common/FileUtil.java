/*
 * Static helpers for network reads, UTF-8 text file reads, recursive deletion, extension counting
 * and byte-for-byte file copies on device storage. ddownloadByUrl reads through getStreamByURL,
 * which returns null on failure. The static filepath field is shared state that moveImage and
 * moveMp3 reset before using it as their source root. fileRemove and dofiledir both end in
 * deleteFile.
 */
package com.cyvetor.ego.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.cyvetor.ego.model.GlobalStatic;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class FileUtil {
	private static boolean writeFile_isDown = true;
	
	 /**
	  * Source root for unpacked archive files; it starts as "/ego/zip", but moveImage and moveMp3
	  * reset it to the base save path plus "/zip", so other readers see whichever value was set
	  * last.
	  */
	 public static String filepath = "/ego/zip";
	
	public FileUtil() {
	}
	
	/**
	 * 
	 * @param url 需要下载的地址
	 * @return
	 */
	public static String ddownloadByUrl(String url){
		// Lines are appended without their terminators, so a body of "a\nb" comes back as "ab";
		// any exception, including a null stream from getStreamByURL, is printed and the text read
		// so far is returned.
		StringBuilder sb = new StringBuilder();
		try {
			 BufferedReader br = new BufferedReader(new InputStreamReader(getStreamByURL(url)));
	            String line=null;
	            while((line=br.readLine())!=null)
	                 sb.append(line);			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return sb.toString();
	}
	
	
	/**
	 * 根据URL 获取图片
	 * @param url  需要下载的url
	 * @return
	 */
	public static Bitmap downloadImgByImg(String url) throws IOException{
		Bitmap bitmap=null;
        // Exceptions from opening or reading the connection propagate to the caller;
        // BitmapFactory.decodeStream yields null rather than throwing when the bytes are not a
        // decodable image.
        URL aryURI = new URL(url); 
        URLConnection urlcon = aryURI.openConnection(); 
		urlcon.connect(); 
        InputStream is = urlcon.getInputStream();
        bitmap = BitmapFactory.decodeStream(is);
        is.close();
        return bitmap;
	}
	

	/**
	 * 根据URL 物理地址获取数据
	 * @param strUrl
	 * @return
	 * @throws IOException
	 */
	public static InputStream getStreamByURL(String strUrl) throws IOException {  
		InputStream inputStream = null;
		URL url;
		url = new URL(strUrl);
		// The cast requires an http or https URL; a failure in getInputStream, such as an error
		// status, is printed and null is returned instead of thrown.
		HttpURLConnection urlcon = (HttpURLConnection) url.openConnection(); 
		try {
			inputStream = urlcon.getInputStream(); 
		} catch (Exception e) {
			e.printStackTrace();
		}
	    return inputStream;                
	}
	
	public static boolean isExists(String filePath) {
		File file = new File(filePath);
		return file.exists();
	}
	
	public static String getSDCardDir() { 
        // Returns the external storage root only while it is mounted read-write; otherwise callers
        // get null and must check before building paths.
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){ 
            return Environment.getExternalStorageDirectory() + ""; 
        } 
        return null; 
    }
	
	/**
	 * 读取输入流内容
	 * @param is
	 * @return
	 */
	public static String readFilebyFilePath(InputStream is) {
		// Reads as UTF-8 and drops line terminators; the finally block also closes the caller's
		// stream, so it cannot be reused afterwards.
		StringBuffer strb = new StringBuffer();
		InputStreamReader streamReader = null;
		BufferedReader bufReader  = null;
		try {
			 streamReader = new InputStreamReader(is, "UTF-8");
			 bufReader   = new BufferedReader(streamReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
			strb.append(line);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				is.close();
				streamReader.close();
				bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strb.toString();
	}
	
	/**
	 * 读取本地文件地址信息
	 * @param filePath
	 * @return
	 */
	public static String readFilebyFilePath(String filePath) {
		// If the file does not exist, FileInputStream throws before the readers are created, the
		// error is printed and an empty string is returned.
		StringBuffer strb = new StringBuffer();
		FileInputStream fileStream = null;
		InputStreamReader streamReader = null;
		BufferedReader bufReader  = null;
		try {
			 File file = new File(filePath);
			 fileStream = new FileInputStream(file);
			 streamReader = new InputStreamReader(fileStream, "UTF-8");
			 bufReader   = new BufferedReader(streamReader);
			String line = "";
			while((line = bufReader.readLine()) != null)
			strb.append(line);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			try {
				fileStream.close();
				streamReader.close();
				bufReader.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return strb.toString();
		
	}
	
	/**
	 * 删除文件或者目录
	 * @param f
	 */
	public static void deleteFile(File f){
		if(f.isDirectory()){
			File[] file=f.listFiles();
			for(int i=0;i<file.length;i++){
				if(file[i].isDirectory()){
					deleteFile(file[i]);
				}else{
					file[i].delete();
				}
			}
			f.delete();
		}else{
			f.delete();
		}
	}
	
	/**
	 * 获得指定后缀名的文件个数
	 * @param filePath 文件路径
	 * @param prefix 后缀名
	 * @return 个数
	 */
	public static int getFileNum(String filePath,String prefix){
		int count=0;
		File f=new File(filePath);
		// A missing path or a plain file yields 0.
		if(f.isDirectory()){
			File[] file=f.listFiles();
			String fileName;
			String prefix1;
			for(File fs:file){
				fileName = fs.getName();
				// The extension is everything after the last dot, compared ignoring case:
				// "song.MP3" matches "mp3"; a name without a dot gives lastIndexOf -1, so the
				// whole name is compared.
				prefix1=fileName.substring(fileName.lastIndexOf(".")+1,fileName.length());  
				if(prefix.equalsIgnoreCase(prefix1)){
					count++;
				}
			}
		}
		return count;
	}
	
	/**
	 * 移动文件位置
	 * @param srcFile 源目录文件路径
	 * @param destFile 目标文件路径
	 */
	public static void fileRemove(String srcFile,String destFile){  
	    InputStream inStream = null;  
	    FileOutputStream fs = null;  
	    File oldfile = null;  
	    try {  
		    int bytesum = 0;  
		    int byteread = 0;  
		      
		    oldfile = new File(srcFile);  
		    
		    if (oldfile.exists()) { //文件存在时  
		        inStream = new FileInputStream(srcFile);  									//读入原文件  
		        fs = new FileOutputStream(destFile,false);  
		        byte[] buffer = new byte[512];  
		        while ( (byteread = inStream.read(buffer)) != -1) {  
		            bytesum += byteread; //字节数文件大小  
		            fs.write(buffer, 0, byteread);  
		        }  
		    }  
	    } catch (Exception e) {  
	      e.printStackTrace();  
	    }finally{  
	        if (fs!=null)  
	            try {  
	                fs.close();  
	            } catch (IOException e) {  
	            }  
	        if (inStream!=null)  
	            try {  
	            	inStream.close();  
	            } catch (IOException e) {  
	            }  
	    }  
	    // This runs after the finally block whether or not the copy succeeded; the source is kept
	    // only when both paths are equal ignoring case.
	    if (oldfile !=null && !srcFile.equalsIgnoreCase(destFile)) {
			deleteFile(oldfile);							//删除原文件  
		}
	}  
	
	public static void moveFile(File oldLocation, File newLocation)
            throws IOException {

        // Copies through 8 KB buffers and leaves the old file in place; a missing source or a
        // transfer error surfaces as an IOException naming both paths.
        if (oldLocation.exists()) {
            BufferedInputStream reader = new BufferedInputStream(
                    new FileInputStream(oldLocation));
            BufferedOutputStream writer = new BufferedOutputStream(
                    new FileOutputStream(newLocation, false));
            try {
                byte[] buff = new byte[8192];
                int numChars;
                while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                    writer.write(buff, 0, numChars);
                }
            } catch (IOException ex) {
                throw new IOException("IOException when transferring "
                        + oldLocation.getPath() + " to "
                        + newLocation.getPath());
            } finally {
                if (reader != null) {
                    try {
                        writer.close();
                        reader.close();
                    } catch (IOException ex) {
               
                    }
                }
            }
        } else {
            throw new IOException("Old location does not exist when transferring "
                    + oldLocation.getPath() + " to " + newLocation.getPath());
        }
    }
	
	/**
	 * 根据路径删除文件夹以及文件
	 * @param filedir
	 */
	public static void dofiledir(String filedir) {
		File file=new File(filedir);
		deleteFile(file);
		
	}
	
	
		
		/**
		 * With scenicid "12", explainid "7" and image "a.png", <base>/zip/12/a.png is copied to
		 * <base>/mp3/12/7.icon and then deleted; mp3/12 must already exist, since FileOutputStream
		 * does not create parent directories.
		 */
		public static void moveImage(String scenicid,String explainid,String image) {
		
		filepath=GlobalStatic.baseSaveUrl+"/zip";
		
		byte[] buffer = new byte[1024];
		int len = 0;
		FileInputStream inStream;
		try {
			inStream = new FileInputStream(new File(filepath+"/"+scenicid+"/"+image));
			File icoDir=new File(GlobalStatic.baseSaveUrl+"/mp3/"+scenicid+"/"+explainid+".icon");
			OutputStream bOutputStream = new FileOutputStream(icoDir);
			while((len=inStream.read(buffer,0,1024))!=-1)
			{
				bOutputStream.write(buffer, 0, len);
				bOutputStream.flush();
			}
			bOutputStream.close();
			inStream.close();
			// Reached only after both streams close, so any earlier exception leaves the source in
			// the zip folder.
			File zip= new File(filepath+"/"+scenicid+"/"+image);		
			zip.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
		
		public static void moveMp3(String scenicid,String explainid,String mp3) {
			
			filepath=GlobalStatic.baseSaveUrl+"/zip";
			
			byte[] buffer = new byte[1024];
			int len = 0;
			FileInputStream inStream;
			try {
				inStream = new FileInputStream(new File(filepath+"/"+scenicid+"/"+mp3));
				// The destination is named by explainid alone with no extension, e.g.
				// <base>/mp3/12/7.
				File mp3Dir=new File(GlobalStatic.baseSaveUrl+"/mp3/"+scenicid+"/"+explainid);
				OutputStream bOutputStream = new FileOutputStream(mp3Dir);
				while((len=inStream.read(buffer,0,1024))!=-1)
				{
					bOutputStream.write(buffer, 0, len);
					bOutputStream.flush();
				}
				bOutputStream.close();
				inStream.close();
				File zip= new File(filepath+"/"+scenicid+"/"+mp3);		
				zip.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}
}
