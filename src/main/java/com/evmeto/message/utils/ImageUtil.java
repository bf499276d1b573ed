/*
 * Static helpers for picture files on the device: reading EXIF rotation, turning and shrinking
 * photos into JPEG copies in a temp folder on external storage, loading bitmaps through the Fresco
 * pipeline, resolving content URIs to file paths, and keeping a shared path-to-bitmap map.
 * Compression runs readPictureDegree, decodes with a sample size, calls rotateImg, rescales, then
 * writes to a file from createImageFile; scaleImages repeats this for each post block on a worker
 * thread. mImageCacheMap is static, so every caller shares it and entries stay until released by
 * path or all at once. Many methods print and swallow exceptions, returning null or doing nothing.
 */
package com.evmeto.message.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

import com.evmeto.yuba.bean.PostContent;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getName();
    /**
     * Shared by all callers; imageMemory fills it and the two releaseImage methods recycle and
     * drop entries, while a put under an existing path replaces the old bitmap without recycling
     * it.
     */
    public static Map<String,Bitmap> mImageCacheMap =new HashMap<>();
    /**
     * Adds the file to the gallery and then asks the media scanner to index it; with no content
     * resolver it returns before either step.
     */
    public static void boardcastMediaStore(Context context, File file, String title){
        try {
            if (context.getContentResolver() == null){
                return ;
            }
            Log.d("boardcastMediaStore", "path:" + file.getAbsolutePath());
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), title, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Runs even when insertImage threw FileNotFoundException above, since that exception is
        // caught and only printed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
    }
    /**
     * 读取照片旋转角度
     *
     * @param path 照片路径
     * @return 角度
     */
    public static int readPictureDegree(String path){
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations give a degree; flipped or transposed orientations, a
            // missing tag (read as normal) and an unreadable file (caught below) all leave 0.
            switch (orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    /**
     * 旋转图片
     * @param bitmap 原图
     * @param degree 角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateImg(Bitmap bitmap, int degree){
        Bitmap bm = null;
        try {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            // 只支持90、180、270度，其他角度不旋转
            switch (degree) {
                case 90:
                    degree = 90;
                    break;
                // -180 turns the picture the same as 180, so the result matches a 180 rotation.
                case 180:
                    degree = -180;
                    break;
                case 270:
                    degree = 270;
                    break;
                // Any other angle, such as 45 or -90, becomes a zero rotation, so the bitmap comes
                // back unturned.
                default:
                    degree = 0;
                    break;
            }
            m.postRotate(degree);
            // With a null bitmap the width call throws, the catch prints it and the method returns
            // null.
            bm = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Writes a shrunken, EXIF-rotated JPEG copy of fileName into a new temp file and returns it,
     * or null when the picture cannot be decoded; "length" means height and "width" means width
     * throughout.
     */
    public static File scalImageQuality(String fileName){
        int lengthMax_default = 2048; // 图片长边最大长度
        int widthMax_default = 800; // 图片短边最大长度
        int degree = 0;
        Bitmap resBmp = null;
        Bitmap bitmap = null;
        File outFile = null;
        try {
            degree = readPictureDegree(fileName);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only fills outWidth and outHeight, so the scale factors can be
            // worked out before any pixels are allocated.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeFile(fileName, options);
            float fileLengthMax = options.outHeight;// 原图高
            float fileWidthMax = options.outWidth;// 原图宽
            int newLength = (int) fileLengthMax; //新高度
            int newWidth = (int) fileWidthMax;  //新宽度
            // Each factor is the number of times a side exceeds its limit, rounded up: a 5000-high
            // picture gives ceil(5000/2048) = 3.
            int be_1 = (int) Math.ceil(fileLengthMax / lengthMax_default);
            int be_2 = (int) Math.ceil(fileWidthMax / widthMax_default);
            int be = 1;//be=1表示不缩放  
            // Both factors fall below 1 only when the bounds are zero or negative, as when the
            // header could not be read; any readable picture yields factors of at least 1.
            if (be_1 < 1 && be_2 < 1) {
                //只翻转  
                Log.d("scalImageQuality","keep original");
            }else if (be_1 >= be_2) {  //缩放  height
                // Example: 5000 high by 1000 wide gives be_1 = 3 and be_2 = 2, so be = 3 and the
                // target is 1666 high by 333 wide; a 600 by 400 picture gives 1 and 1 and keeps
                // its size.
                be = be_1;
                newLength = (int) (fileLengthMax / be);
                newWidth = (int) (fileWidthMax / be);
                Log.d("scalImageQuality","start scale  height, be = " + be);
            } else if(be_1 < be_2){  //缩放 width
                // Example: 1500 high by 3000 wide gives be_1 = 1 and be_2 = 4, so the target is
                // 375 high and the width is fixed at 800.
                be = be_2;
                newLength = (int) (fileLengthMax / be);
                newWidth = widthMax_default;
                Log.d("scalImageQuality","start scale  width, be = " + be);
            }
            Log.d("scalImageQuality","oldHeight = " + fileLengthMax + " newHeight = " + newLength + "  || oldWidth = " + fileWidthMax + "  newWidth = " + newWidth );
            // The decoder rounds the sample size down to a power of two, so the decoded bitmap can
            // be larger than the target; createScaledBitmap below brings it to the exact size.
            options.inSampleSize = be;//设置采样率  
            options.inJustDecodeBounds = false;
            options.outWidth = newWidth;
            options.outHeight = newLength;
            bitmap = BitmapFactory.decodeFile(fileName, options);
            if (bitmap == null){
                return null;
            }
            bitmap = rotateImg(bitmap, degree);
            // A 90 or 270 turn swaps the bitmap's sides, so the target height and width are
            // swapped to match.
            boolean swapSize = degree == 90 || degree == 270;
            resBmp = Bitmap.createScaledBitmap(bitmap, swapSize ? newLength : newWidth, swapSize ? newWidth : newLength, false);
            // Each call makes a fresh uniquely named file, so earlier results are not overwritten.
            String newFilePath = createImageFile().getPath();
            outFile = new File(newFilePath);
            try {
                FileOutputStream fos = new FileOutputStream(outFile);
                // 把位图的压缩信息写入到磁盘文件中
                resBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                fos.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            Log.d("","..ok " + outFile.length());
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
            }
            // Reaches the copy below only when resBmp is null or was already recycled above, for
            // example when it is the same object as bitmap.
            if (resBmp != null && !resBmp.isRecycled()){
                resBmp.recycle();
                return outFile;
            }
            // The already written outFile is copied into a second temp file and that copy is
            // returned.
            File nFile = new File(createImageFile().getPath());
            try {
                copyFileUsingFileChannels(outFile,nFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return nFile;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After an exception this is null if it came before the output file was created, otherwise
        // the possibly incomplete file.
        return outFile;
    }

    /**
     * Decodes a local file through the Fresco pipeline at the requested resize, with EXIF
     * auto-rotation, and hands the bitmap to callback; failures reach the callback never.
     */
    public static void  getFrescoBitmap(final Context context, String filePath, int width, int height, final BitmapCallback callback){
        try {
            FrescoUtil.init(context);//初始化Fresco
            Uri uri = Uri.parse("file://" + filePath);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri)
                    .setResizeOptions(new ResizeOptions(width, height))
                    .setAutoRotateEnabled(true)
                    .build();
            DataSource<CloseableReference<CloseableImage>>
                    dataSource = Fresco.getImagePipeline().fetchDecodedImage(request, context);
            // CallerThreadExecutor runs the subscriber on whichever thread delivers the result, so
            // callback is not guaranteed to run on the main thread.
            dataSource.subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                @Override
                public void onNewResultImpl(
                        DataSource<CloseableReference<CloseableImage>> dataSource) {
                    // Intermediate progressive results still continue below, so callback can be
                    // called more than once for one request.
                    if (!dataSource.isFinished()) {
                        Log.d(TAG, "Not yet finished - this is just another progressive scan.");
                    }
                    CloseableReference<CloseableImage> closeableReference = dataSource.getResult();
                    if (closeableReference != null) {
                        // 通过referen.clone()关闭资源
                        CloseableReference<CloseableImage> imageReference = closeableReference.clone();
                        // The clone keeps the image open while it is read, and closing it in
                        // finally releases that hold even if the callback throws.
                        try {
                            CloseableImage image = imageReference.get();//此时就可以拿到真实的图片了，
                            if (image != null && image instanceof CloseableStaticBitmap) {
                                Bitmap bitmap = ((CloseableStaticBitmap) image).getUnderlyingBitmap();
                                // Asks for a thumbnail at the bitmap's own size, so nothing is
                                // cropped or scaled; only static bitmaps reach the callback,
                                // animated images are skipped.
                                Bitmap thumbImage = ThumbnailUtils.extractThumbnail(bitmap, bitmap.getWidth(), bitmap.getHeight());
                                Log.d(TAG,"bitmap:"+ bitmap);
                                callback.onBitmap(thumbImage);
                            }
                        } finally {
                            imageReference.close();
                        }
                    }
                }
                @Override
                public void onFailureImpl(DataSource dataSource) {
                    // Only closes the data source; the caller's callback is not told about the
                    // failure.
                    if (dataSource != null) {
                        dataSource.close();
                    }
                }
            }, CallerThreadExecutor.getInstance());
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Receives each processed file from scaleImages, or null for one that failed.
     */
    public interface FileCallback{
        void onFile(File file);
    }
    public interface  BitmapCallback{
        void onBitmap(Bitmap bitmap);
    }
    /**
     * Creates an empty .jpg in the shared temp folder, named from the current second plus the
     * unique digits createTempFile adds, and returns its file URI.
     */
    public static Uri createImageFile() {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = new File(Environment.getExternalStorageDirectory() + "/douyu/yuba/temp/");
        if(!storageDir.exists()){
            storageDir.mkdirs();
        }

        File image = null;
        try {
            // createTempFile appends its own unique part to the prefix, so two calls within the
            // same second still get different files.
            image = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            Log.d(TAG,"createImageFile....");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return Uri.fromFile(image);
    }
    /**
     * Copies source into dest, creating or overwriting dest; errors are printed and both channels
     * are closed in finally.
     */
    public static void copyFileUsingFileChannels(File source, File dest){
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            inputChannel = new FileInputStream(source).getChannel();
            outputChannel = new FileOutputStream(dest).getChannel();
            // Copies the whole source in one call, starting at position 0 of dest.
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputChannel != null){
                    inputChannel.close();
                }
                if (outputChannel != null){
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens the gallery picker only when some activity can handle it; otherwise nothing happens
     * and no result will arrive for requestCode.
     */
    public static void openAlbum(Activity activity,int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Same as the three-argument form with isDecode false.
     */
    public static String getStoragePath(Context context, Uri uri) {
        return getStoragePath(context,uri,false);
    }
    public static String getStoragePath(Context context, Uri uri, boolean isDecode) {
        // A URI whose path already sits under /storage/emulated is treated as a file path and
        // returned without querying.
        if (uri.getPath().startsWith("/storage/emulated")){
            return uri.getPath();
        }
        String filePath = null;
        //查询数据库字段
        String[] proj = {MediaStore.Images.Media.DATA};
        // Other URIs are resolved by reading the DATA column of the first row; the result is null
        // when the query gives no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            //按所选列的索引返回值
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            //将指针移到开头
            if (cursor.moveToFirst()) {
                //返回路径
                filePath = cursor.getString(column_index);
            }
        } finally {
            //关闭游标
            cursor.close();
        }
        return filePath;
    }

    /**
     * cacheList内存缓存操作
     * @param path
     */
    
    public static void releaseImage(String path){
        // Recycles the bitmap stored under path, if any, and removes the entry; an unknown path
        // does nothing.
        if (mImageCacheMap.containsKey(path)){
            Bitmap bitmap = mImageCacheMap.get(path);
            if (bitmap != null && !bitmap.isRecycled()){
                bitmap.recycle();
                Log.d(TAG," bitmap:" + bitmap);
            }
            mImageCacheMap.remove(path);
        }
    }
    /**
     * Recycles every stored bitmap, requests a garbage collection and empties the map, so
     * previously stored bitmaps must not be drawn afterwards.
     */
    public static void releaseImage(){
        if (mImageCacheMap.size() > 0){
            for (Bitmap bitmap : mImageCacheMap.values()){
                if (bitmap != null && !bitmap.isRecycled()){
                    bitmap.recycle();
                    Log.d(TAG," bitmap:" + bitmap);
                }
            }
        }
        Runtime.getRuntime().gc();
        mImageCacheMap.clear();
    }
    /**
     * Stores the bitmap under path so releaseImage can recycle it later.
     */
    public static void imageMemory(String path,Bitmap bitmap){
        mImageCacheMap.put(path, bitmap);
        Log.d(TAG,"path:"+ path +"     bitmap:"+  bitmap);
    }

    /**
     * Returns the root view's drawing cache, which stays tied to that view rather than being a
     * separate copy.
     */
    public static Bitmap getScreenShots(View decor) {
        View view = decor.getRootView();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    /**
     * Deletes the files directly inside the temp folder used by createImageFile, then the folder
     * itself, and asks the media scanner to rescan its path.
     */
    public static void deleteFileImage(Context context) {
        File file = new File(Environment.getExternalStorageDirectory() + "/douyu/yuba/temp/");
        Log.i("INFO", file+"========================");
        if(file.exists()){
            if(file.isDirectory()){
                File[] files = file.listFiles();
                for(File fileImage : files){
                    fileImage.delete();
                }
            }
            file.delete();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
        }
    }

    /**
     * Decodes a local picture for the editor, scaled down to at most half the screen width and
     * turned by its EXIF rotation. Null when the file cannot be decoded.
     */
    public static Bitmap loadFileImage(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = Math.max(1, context.getResources().getDisplayMetrics().widthPixels / 2);
        // Integer division of the width by half the screen width: with a 1080-pixel screen,
        // maxWidth is 540 and a 1080-wide picture gets sample size 2, giving 540 pixels.
        options.inSampleSize = Math.max(1, options.outWidth / maxWidth);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap == null ? null : rotateImg(bitmap, readPictureDegree(path));
    }

    /**
     * Compresses each picture block (scalImageQuality) on one background thread, in list order,
     * turning it by the block's own rotation; onFile gets each file, or null for one that failed.
     */
    public static void scaleImages(final List<PostContent> contents, final FileCallback callback) {
        // Work runs on a new thread, so onFile is called on that thread, once per block and in
        // list order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PostContent pc : contents) {
                    // A block whose path does not exist yields null without calling
                    // scalImageQuality.
                    File file = new File(pc.value).exists() ? scalImageQuality(pc.value) : null;
                    // scalImageQuality already applied the EXIF rotation; this applies the block's
                    // own degree on top and rewrites the file in place.
                    if (file != null && pc.degree % 360 != 0) {
                        // If the written file cannot be decoded, rotateImg gets null and returns
                        // null, so the block reports null.
                        Bitmap bmp = rotateImg(BitmapFactory.decodeFile(file.getPath()), pc.degree);
                        if (bmp == null) {
                            file = null;
                        } else {
                            try (FileOutputStream fos = new FileOutputStream(file)) {
                                bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            } catch (IOException e) {
                                file = null;
                            }
                        }
                    }
                    callback.onFile(file);
                }
            }
        }).start();
    }
}
