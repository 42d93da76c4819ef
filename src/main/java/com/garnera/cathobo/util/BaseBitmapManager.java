/*
 * Loads and downsamples images from files, raw resources and the MediaStore, registers files as
 * gallery images, reads byte ranges, downloads an image over HTTP to a file and tests files for
 * image types. It is used through one shared instance from getInstance. For sized decoding,
 * getOptions first reads only the bounds, and the caller passes those options to getBitmapByFile,
 * which turns them into a sample size with roundScale and computeSampleSize. Most failures are
 * logged and returned as null, 0 or false rather than thrown, and any cursor handed back must be
 * closed by the caller.
 */
package com.garnera.cathobo.util;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseBitmapManager{
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * volatile makes a fully built instance visible to other threads before they skip the lock in
	 * getInstance.
	 */
	private static volatile BaseBitmapManager instance = null; 
	
	private BaseBitmapManager(){
		
	}
	
	//单例
	public static BaseBitmapManager getInstance(){
		// Double-checked locking: the outer test avoids locking once the instance exists, and the
		// inner test stops two threads that both saw null from each creating one.
		if(instance == null){
			synchronized(BaseBitmapManager.class){
				if(instance == null){
					instance = new BaseBitmapManager();
				}
			}
		}			
		return instance;
	}
	
	public BitmapFactory.Options getOptions(String pathName){
		BitmapFactory.Options mOptions = new BitmapFactory.Options();
		// With inJustDecodeBounds only outWidth, outHeight and the MIME type are filled and no
		// pixels are allocated; if the file cannot be decoded, BitmapFactory sets outWidth and
		// outHeight to -1.
		mOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, mOptions);//为了获得原文件尺寸
		return mOptions;
	}
	
	public BitmapFactory.Options getOptions(File file){
		return getOptions(file.getAbsolutePath());
	}	

	
	public int dpToPx(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10dp at density 2.75
		// gives 27.5 + 0.5, so 28px.
		return (int) (dp * scale + 0.5f);
	}
	
	public Bitmap getBitmapByPath(Context context,String pathName, BitmapFactory.Options options, int desireWidth, int desireHeight, boolean clear) {
		File file = new File(pathName);
		return getBitmapByFile(context,file, options, desireWidth,desireHeight,clear);		
	}
	/**
	 * 按期望尺寸采样读取本地图片文件
	 * @return Bitmap,失败时为null
	 */
	public Bitmap getBitmapByFile(Context context,File file, BitmapFactory.Options options, int desireWidth, int desireHeight, boolean clear) {
        Bitmap bitmap = null;
    	if (!file.exists()){
    		return null;
    	}
    	InputStream is = null;
    	try {
    		is = new FileInputStream(file);
    		if(options != null){
				// options must carry the source size from getOptions; if options is null the
				// stream is decoded at full size with default settings.
				int desiredSize = Math.max(desireWidth, desireHeight);
				int desiredSmallestSize=desireWidth*desireHeight;
				int srcWidth = options.outWidth;
				int srcHeight = options.outHeight;
				int srcSize=srcWidth*srcHeight;
				int sampleByTotal = 0;
				int sampleByEdge = 0;
				int initialSampleSize = 1;
				if (desiredSmallestSize > 0 && desiredSize > 0) {
					// totalRate compares pixel counts and edgesRate compares widths only. E.g. a
					// 3000x4000 source with a 480x800 target gives sqrt(12000000 / 384000) ≈ 5.59
					// and 3000 / 480 = 6.25.
					double totalRate = Math.sqrt((double)srcSize/(double)desiredSmallestSize);
					double edgesRate = (double)srcWidth/(double)desireWidth;        						
    				// clear rounds both rates down (5 and 6 in the example) so the result keeps
    				// more pixels, while the other path rounds half up (6 and 6); the larger of
    				// the two becomes the initial sample size.
    				if(clear){
    			    	sampleByTotal = (int)Math.floor(totalRate);
    			    	sampleByEdge = (int)Math.floor(edgesRate);	    					
    				} else {
	    				sampleByTotal = (int)roundScale(totalRate,0);
	    				sampleByEdge = (int)roundScale(edgesRate,0);	    					
    				}
    				initialSampleSize = Math.max(sampleByTotal, sampleByEdge);
				}
				// In the example, an initial size of 6 becomes 8, so the 3000x4000 source decodes
				// at about 375x500.
				int sampleSize = computeSampleSize(initialSampleSize);
                if (sampleSize == 1) {//像素总数超过4M时继续按2倍采样
                    // Only reached when no target size was given or the source is already small
                    // enough. Each doubling of the sample size divides the pixel count by four, so
                    // the loop stops once the decoded size is no larger than MAX_BITMAP_PIXELS.
                    while (srcSize > BaseCONST.BITMAP.MAX_BITMAP_PIXELS) {
                    	sampleSize = sampleSize << 1;
    					srcSize = srcSize >> 2;
    				}    				    					
                }
                log.info("clear:{} iss:{}->{} desire:{}x{} pic:{}x{} sampleByTotal:{} sampleByEdge:{}",new Object[]{clear,initialSampleSize,sampleSize,desireWidth,desireHeight,options.outWidth,options.outHeight,sampleByTotal,sampleByEdge});
				options.inSampleSize = sampleSize;
				options.inJustDecodeBounds = false;
			}
        	bitmap = BitmapFactory.decodeStream(is,null,options);
    	} catch (OutOfMemoryError e) {
            log.error("",e);
            // On OutOfMemoryError the method asks for a collection and returns null instead of
            // letting the error propagate.
            System.gc();
            return null;
        } catch(IOException e) {
        	log.error("",e);
        	return null;
        } finally {
        	if(is != null){
                try {
                    is.close();
                } catch (IOException e) {
                    log.error("",e);          						
				}
        	}
        }
    	return bitmap;
	}
	//四舍五入保留p位小数
	private static double roundScale(double d,int p){
        // Going through Double.toString keeps the short decimal form of d, so 2.5 rounds to 3 with
        // HALF_UP rather than being affected by the binary expansion.
        BigDecimal bd = new BigDecimal(Double.toString(d));
        BigDecimal one = new BigDecimal("1");
        return bd.divide(one,p,BigDecimal.ROUND_HALF_UP).doubleValue();
    }
    
    public int computeSampleSize(int sampleSize) {
    	// Up to 8, returns the smallest power of two not below the input: 0 or 1 give 1, 3 gives
    	// 4, 6 gives 8.
    	if (sampleSize <= 8) {
    		int roundedSize = 1;
    		while (roundedSize < sampleSize) {
    			roundedSize <<= 1;
    		}
    		return roundedSize;
    	}
    	// Above 8, rounds up to the next multiple of 8: 13 gives (13 + 7) / 8 * 8 = 16, and 16
    	// stays 16.
    	return (sampleSize + 7) / 8 * 8;
	}    
    
	/**
	 * Removes the MediaStore row with the given id; errors are only logged, so the caller cannot
	 * tell whether a row was deleted.
	 */
	public void deleteContentResolver(Context context,long imgId){
    	try {
    		context.getContentResolver().delete(ContentUris.withAppendedId(
    				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imgId),null,null);
    	} catch(Exception e){
    		log.error("",e);
    	}
	}
	//if fail,return 0
	public long createContent(final Context context,File img){
		// Returns the new MediaStore id, or 0 when the insert or id parsing fails (a null Uri
		// makes parseId throw, and the catch sets 0).
		long imgId = 0L;
    	try {
    		long curTime = System.currentTimeMillis();
    		ContentValues values = new ContentValues(7);
    		values.put(MediaStore.Images.ImageColumns.TITLE, img.getName());
    		values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME,img.getName());
    		values.put(MediaStore.Images.ImageColumns.DATE_ADDED, curTime / 1000);	// 以秒计
    		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
    		values.put(MediaStore.Images.ImageColumns.DATA, img.getAbsolutePath());
    		// The row points at the file through DATA and is always typed image/jpeg whatever the
    		// file's real format.
    		Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
    		imgId = ContentUris.parseId(uri);
    		final long imgId_ = imgId;
    		//在线程中生成缩略图
			new Thread(){
				@Override
				public void run() {
					Bitmap b = getThumbnailById(context, imgId_, 96, 96);
					if(b!= null&&!b.isRecycled()){
						b.recycle();
					}
				}
			}.start();
    	} catch(Exception e){
    		log.error("",e);
    		imgId = 0L;
    	}
    	return imgId;
	}
	/**
	 * Returns null on any exception, as well as when MediaStore has no thumbnail for the id.
	 */
	public Bitmap getThumbnailById(Context context, long imgId, int width, int height) {
    	Bitmap bitmap = null;
    	try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
	    	opts.inPreferredConfig = Bitmap.Config.RGB_565;
	    	opts.outWidth = width;
	    	opts.outHeight = height;
	        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
	        		context.getContentResolver(), imgId,
	        		MediaStore.Images.Thumbnails.MICRO_KIND, opts);

    	} catch (Exception e){
    		log.error("",e);
    	}
		return bitmap;		
	}	
	public Bitmap getThumbnailByPath(Context context, String pathName, int width, int height) {
    	Bitmap bitmap = null;
    	BitmapFactory.Options opts = null;    	
		try{
	    	opts = new BitmapFactory.Options();
	        opts.inPreferredConfig = Bitmap.Config.RGB_565;
	        opts.inJustDecodeBounds = true;
	        // Each pass is given a 16KB scratch buffer for decoding.
	        opts.inTempStorage = new byte[16*1024];	        
	        // First pass reads only the bounds; the second pass below decodes pixels with the
	        // sample size derived from them.
	        BitmapFactory.decodeFile(pathName, opts);
	        opts.inSampleSize = computeThumnailSampleSize(context, opts.outWidth, opts.outHeight);
	        opts.inJustDecodeBounds = false;
	        opts.inTempStorage = new byte[16*1024];
	        bitmap = BitmapFactory.decodeFile(pathName, opts);
    	} catch (Exception e){
    		log.error("",e);
    	}
		return bitmap;
	}
	/**
	 * Halves the longest source edge until it fits within a quarter of the longest screen edge,
	 * doubling b each time. E.g. a 1920-pixel screen edge gives a limit of 480, and a 4000-pixel
	 * edge goes 2000, 1000, 500, 250, so b is 16. An edge of -1 from a failed bounds read skips
	 * the loop and returns 1.
	 */
	public int computeThumnailSampleSize(Context context, int w, int h){
		int b = 1;
		BaseDisplayManager displayManager = BaseDisplayManager.getInstance();
		int screen_width = displayManager.getDisplayWidth(context);
		int screen_height = displayManager.getDisplayHeight(context);		
		int max_src_edge = Math.max(h,w);
		int max_sc_edge = Math.max(screen_height, screen_width);
		while(max_src_edge>(max_sc_edge/4)){
			max_src_edge = max_src_edge / 2;
			b *= 2;		
		}
		return b;
	}
	
	public long getImgIdByPath(Context context,String path){
		long imgId = 0L;
    	Cursor imgCursor = null;    	
    	try {
    		String[] img_projection = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};
    		String img_selection =  MediaStore.Images.ImageColumns.DATA + " = ?" ;
    		// Exact match on the DATA column; returns 0 if the path has no row. A null cursor
    		// throws inside the try and also ends with 0.
    		imgCursor = MediaStore.Images.Media.query(
    	               context.getContentResolver(),
    	               MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img_projection,
    				   img_selection, new String[]{path}, null);
			imgCursor.moveToFirst();
			// moveToFirst on an empty cursor leaves it after the last row, which is how the
			// no-match case is detected.
			if(imgCursor.isAfterLast()) return imgId;
			imgId = imgCursor.getLong(imgCursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
			
		} catch (Exception e){
			log.error("",e);
    	} finally {
    		try {
				if(imgCursor != null){
					imgCursor.close();
				}
    		} catch (Exception e){
    			log.error("",e);
        	}
    	}
    	return imgId;
	}
	
	/**
	 * Lists every external image, newest modification first; exceptions are not caught here, and
	 * the caller must close the returned cursor.
	 */
	public Cursor findAllImg(Context context){
    	Cursor imgCursor = null;  		
        String[] img_projection = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};							
       	imgCursor = MediaStore.Images.Media.query(
       			context.getContentResolver(),
       			MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img_projection,
       	                   null, MediaStore.Images.Media.DATE_MODIFIED + " desc");			
        return imgCursor;
	}
	
	public Cursor getImgsCursorByDir(Context context, File fileDir){
    	Cursor imgCursor = null;    	
    	try {
    		String[] img_projection = {MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.DATA};
    		// The LIKE pattern dir + "/%" matches images directly in the directory and in any
    		// subdirectory below it.
    		String img_selection =  MediaStore.Images.ImageColumns.DATA + " like ?" ;
    		imgCursor = MediaStore.Images.Media.query(
    	                   context.getContentResolver(),
    	                   MediaStore.Images.Media.EXTERNAL_CONTENT_URI, img_projection,
    				       img_selection, new String[]{fileDir.getAbsolutePath() + "/%"},
    				       MediaStore.Images.Media.DATE_ADDED + " desc");			
		} catch (Exception e){
			log.error("",e);
    	}
        // Null when the query throws; otherwise the caller owns and must close the cursor.
        return imgCursor;
	}
	/**
	 * Returns a square, centre-cropped, heavily downsampled bitmap that has been re-encoded as
	 * JPEG at quality 80, or null on any failure.
	 */
	public Bitmap getBitmapByFile(Context context,File file,int width,int height){
		Bitmap bitmap=null;
		if(file==null||!file.exists()||!file.isFile()||!file.canRead()){
			return bitmap;
		}
		BitmapFactory.Options opt=null;
		InputStream ism=null;
		try{
		    ism=context.getContentResolver().openInputStream(Uri.fromFile(file));
		    opt=new BitmapFactory.Options();//先采样,再裁剪为正方形并按质量80重新压缩
		    opt.inPreferredConfig=Bitmap.Config.RGB_565;
		    opt.inJustDecodeBounds=true;
		    opt.inTempStorage=new byte[16*1024];
		    BitmapFactory.decodeFile(file.getAbsolutePath(), opt);          
		    int outWidth=opt.outWidth; 
		    int outHeight=opt.outHeight; 
		    int sampleSize=1;           
	        int sampleSizeX = outWidth/width;
	        int sampleSizeY = outHeight/height;
	        if(sampleSizeX <= 0) {
	        	sampleSizeX = 1;
	        }
	        if(sampleSizeY <= 0) {
	        	sampleSizeY = 1;
	        }
	        // The smaller per-axis ratio plus one is bucketed into 6, 12, 16 or 24. E.g. a
	        // 4000x3000 source with a 200x200 target gives ratios 20 and 15, 15 + 1 = 16, which
	        // lands in the last bucket, 24. Even a source smaller than the target gets at least 6.
	        sampleSize = Math.min(sampleSizeX,sampleSizeY)+1;
	        if(sampleSize<=2){
	        	sampleSize=6;
	        }else if(sampleSize<=6){
	        	sampleSize=12;
	        }else if(sampleSize<=12){
	        	sampleSize=16;
	        }else{
	        	sampleSize=24;
	        }
		    opt.inSampleSize=sampleSize;
		    opt.inJustDecodeBounds=false;		   
		    opt.inPurgeable = true;
            opt.inInputShareable = true;
		    bitmap=BitmapFactory.decodeStream(ism,null,opt);
        	if(bitmap==null){
        		return null;
        	}
        	int w=bitmap.getWidth();
        	int h=bitmap.getHeight();
        	// The crop takes the shorter side as the square edge and centres it on the longer
        	// side: a 250x187 bitmap gives edge 187 and offset (250 - 187) / 2 = 31 along x.
        	int edge=Math.min(w, h);
        	int temp=Math.abs(w-h)/2;
        	Bitmap stemp=null;
        	if (w > h) {
        		stemp = Bitmap.createBitmap(bitmap, temp, 0, edge, edge);
			} else {
				stemp = Bitmap.createBitmap(bitmap, 0, temp, edge, edge);
			}
        	ByteArrayOutputStream jpegStream=new ByteArrayOutputStream();//数组输出流
        	//将Bitmap压缩为JPEG格式,质量为80,并写入jpegStream
        	stemp.compress(Bitmap.CompressFormat.JPEG, 80, jpegStream);
        	// toByteArray never returns null, so the square image is always decoded again from the
        	// JPEG bytes.
        	byte[]datas=jpegStream.toByteArray();
        	if(datas!=null){
        		bitmap=BitmapFactory.decodeByteArray(datas, 0, datas.length);
        	}else{
        		bitmap=null;
        	}
        } catch (OutOfMemoryError e) {
			if(bitmap!=null){bitmap.recycle();}
        	System.gc();
        	log.error("",e);
        	return null;
		} catch (Exception e) {
			log.error("",e);
			return null;
		}finally{
			if(opt!=null){
				// Dropping the scratch buffer from the options lets it be collected even if the
				// options object is kept.
				opt.inTempStorage=null;
			}
			if(ism!=null){
				try {
					ism.close();
				} catch (Exception e) {
					log.error("",e);
				}
			}
		}
        return bitmap;
    }	
	/**
	 * Decodes the whole file at its native size with no sampling; returns null if the file is
	 * missing, unreadable or cannot be decoded, or if memory runs out.
	 */
	public Bitmap getBitmapByFile(Context context, File file){
        Bitmap bitmap = null;
        if(file == null || !file.exists() || !file.isFile() || !file.canRead()){
        	return null;
        }        
    	BitmapFactory.Options opt = null;
    	InputStream inputStream = null;
    	try{
    		if(file.exists()&&file.canRead()){
            	try {
            		inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
            		opt = new BitmapFactory.Options();
    	        	opt.inTempStorage = new byte[8*1024];
    	        	// inScaled false keeps the decoded size equal to the file's pixel size, with
    	        	// no density scaling.
    	        	opt.inScaled = false;
    		        opt.inPurgeable = true;
    		        opt.inInputShareable = true;
    		        bitmap = BitmapFactory.decodeStream(inputStream, null, opt);
				} catch (OutOfMemoryError e) {
					if(bitmap!=null){bitmap.recycle();bitmap=null;}
		        	System.gc();
					log.error("", e);
				} catch (Exception e) {
					log.error("", e);
				} finally{
					if(opt!=null){
						opt.inTempStorage=null;
					}
					if(inputStream != null){
						try {
							inputStream.close();
						} catch (Exception e) {
							log.error("", e);
						}
					}
				}
        	}
    	} catch (Exception e) {
			log.error("", e);
			bitmap = null;
		}
        return bitmap;
    }		
	/**
	 * Decodes a raw resource at its native pixel size; any failure gives null.
	 */
	public Bitmap getBitmapByResid(Context context,int resid){
		Bitmap bitmap = null;
		try{
	    	BitmapFactory.Options opt = new BitmapFactory.Options();
	        opt.inScaled = false;
	        opt.inPurgeable = true;
	        opt.inInputShareable = true;
	        InputStream in = context.getResources().openRawResource(resid);
	        bitmap = BitmapFactory.decodeStream(in,null,opt);
	        in.close();
	    } catch (Exception e) {
	    	log.error("", e);
	    }
	    return bitmap;
	}    
	// 根据文件名读取从offset开始的len个字节,len为-1时读取整个文件
	public byte[] getBytesByFileName(String imgName, int offset, int len) {
		byte[] readData = null;
		if (imgName != null) {
			File file = new File(imgName);
			if (!file.exists()) {
				Log.i("ImageUtil", "readFromFile: file not found");
			} else {
				// -1 means read from offset to the end of the file; together with offset 0 it
				// reads the whole file.
				if (len == -1) {
					len = (int) file.length();
				}
				Log.d("ImageUtil", "readFromFile : offset = " + offset + " len = "
						+ len + " offset + len = " + (offset + len));
				if (offset < 0) {
					Log
							.e("ImageUtil", "readFromFile invalid offset:"
									+ offset);
				} else if (len <= 0) {
					Log.e("ImageUtil", "readFromFile invalid len:" + len);
				} else if ((offset + len) > (int) file.length()) {
					Log
							.e("ImageUtil", "readFromFile invalid file len:"
									+ file.length());
				} else {
					try (RandomAccessFile ram = new RandomAccessFile(imgName,
								"r")) {//r:以只读方式打开。调用结果对象的任何 write 方法都将导致抛出 IOException
						readData = new byte[len];
						ram.seek(offset);//设置到此文件开头测量到的文件指针偏移量，在该位置发生下一个读取或写入操作
						// readFully fills the whole buffer or throws, in which case the catch logs
						// it and the allocated array is still returned.
						ram.readFully(readData);
					} catch (Exception e) {
						Log.e("ImageUtil", "readFromFile : errMsg = "
								+ e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		return readData;
	}
	
	public String getFileNameByUrl(String imgUrl){
		int cut = imgUrl.lastIndexOf("/");
        // Returns the text after the last '/', e.g. "a/b.jpg" gives "b.jpg"; with no '/' it
        // returns null, and a trailing '/' gives an empty string.
        String rs = cut >= 0 ? imgUrl.substring(cut + 1) : null;  
        return rs;
	}
	
	/**
	 * targetDir is used as the path of the file to write, not as a directory to put a file into.
	 */
	public boolean downBitmapByUrl(Context context ,String imgUrl,String targetDir){
		File file = new File(targetDir);
		return downBitmapByUrl(context, imgUrl, file);
	}
	/**
	 * Returns true only when the download finished and, if the server sent a length, the byte
	 * count matched it; any other outcome returns false.
	 */
	public boolean downBitmapByUrl(Context context ,String imgUrl, File file){
        // Any existing file is replaced by a new empty one before the request is made.
        if(file.exists()){
        	file.delete();
        }
		try {
			file.createNewFile();
		} catch (IOException e) {
			log.error("", e);
			return false;
		}

		InputStream is = null;
		FileOutputStream os = null;
		byte[] buffer = new byte[BaseCONST.HTTP.BUFFER_SIZE];
		int finished = 0;
		int actual = 0;
		try{
			HttpResponse response = BaseNetworkManager.getInstance().httpGETResponse(context, imgUrl);
			if(response == null){
				log.warn("no response");			
				return false;
			}
			HttpEntity  entity = response.getEntity();
			if(entity == null){
				log.warn("no entity");			
				return false;
			}
			// getContentLength is -1 when the server sends no length, so the free-space check
			// below always passes in that case.
			actual = (int) entity.getContentLength();
			long storeFree = BaseStorageManager.getInstance().getAvailableStore(BaseStorageManager.getInstance().getSdRoot());
			if(storeFree < actual){
				return false;
			}
			is = entity.getContent(); 
			if(is == null){
				file.delete();
				return false;
			}
			os = new FileOutputStream(file);
			int ch  = 0;			
		    while((ch = is.read(buffer)) != -1){
		    	finished += ch;
				os.write(buffer, 0, ch);
		    }
			os.flush();
			if(os != null){
				os.close();
			}
			// With a known length, a short or long read means the download is incomplete, so the
			// partial file is deleted.
			if(actual < 0 || finished == actual){	// 长度未知(-1)时读到结尾即完整
				return true;
			}else{
				file.delete();
			}
		} catch (IOException e){
			log.error("", e);			
			file.delete();
		} catch (Exception e) {
			log.error("", e);			
			file.delete();					
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares everything after the last '.' with "gif", case-sensitively; without a '.', the
	 * whole string is compared.
	 */
	public boolean fileIsGIF(String imageUrl){
		int cut = imageUrl.lastIndexOf(".");
		String extension = imageUrl.substring(cut + 1);
		return extension.equals("gif");
	}
	public boolean fileIsImageByName(File f){
		boolean is=false;
		// Only all-lowercase or all-uppercase extensions match, so "a.Jpg" returns false.
		if (f.getName().endsWith(".jpg") || f.getName().endsWith(".jpeg") // 是不是图片 
                || f.getName().endsWith(".bmp") 
                || f.getName().endsWith(".png") 
                || f.getName().endsWith(".JPG") 
                || f.getName().endsWith(".BMP") 
                || f.getName().endsWith(".PNG") 
                || f.getName().endsWith(".JPEG")){ 
			is=true;
		}
		return is;                 
	}
	
	public boolean fileIsImageByNameAndSize(File f){
		boolean is=false;
		if(f.isFile() && f.canRead()){
			String name=f.getName();
			int cur1=name.lastIndexOf('.');
			if(cur1!=-1){
				// The suffix is lowercased first, so any letter case of the listed extensions is
				// accepted.
				String suffix=name.substring(cur1).toLowerCase();
				if(suffix.endsWith(".jpg")||suffix.endsWith(".jpeg")
						||suffix.endsWith(".bmp")||suffix.endsWith("png")){
					//过小的文件不算
					if(f.length()>30000L){
						is=true;
					}
				}
			}
		}
		return is;
	}
	
	public boolean fileIsImageByHeader(File file){
		boolean isImage=true;
		int header;
		FileInputStream fis=null;
		try {
			fis=new FileInputStream(file);
			// The two bytes are turned into unsigned decimal strings and joined, so bytes 1 and 23
			// form "1" + "23", parsed as 123, which is compared with the known header values.
			byte by[]= new byte[2];//根据文件头前2个字节判断类型
			String filecode="";
			if(fis.read(by)!=-1){
				for(int i=0;i<by.length;i++){
					filecode+=Integer.toString(by[i]&0xff);//转换为无符号
				}
				header=Integer.parseInt(filecode);
				switch (header) {
				case 6677://bmp
				case 255216://jpg
				case 13780://png
					break;
				default:
					isImage=false;
					break;
				}
			}else{
				// An empty file has no first byte and is reported as not an image, as are missing
				// or unreadable files in the catches below.
				isImage=false;
			}
		} catch (FileNotFoundException e) {
			log.error("", e);
			isImage=false;
		} catch (IOException e) {
			log.error("", e);
			isImage=false;
		} finally {
			if(fis!=null){
				try {
					fis.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
			
		}
		return isImage;
	}
		
}
