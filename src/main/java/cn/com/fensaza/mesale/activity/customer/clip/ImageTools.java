/*
 * Writes bitmaps to external storage as PNG files, and loads image files scaled down to fit a
 * target size. Both save methods first check that external storage is mounted and compress at
 * quality 100. If an exception occurs, they delete the file they started writing. The loader reads
 * the image bounds first, derives a sample size from them, then decodes the file and returns a
 * copy of the decoded bitmap.
 */
package cn.com.fensaza.mesale.activity.customer.clip;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public final class ImageTools { 
     
    /**
     * Saves into the file named photoName under the directory path. Opening the stream creates or
     * truncates the file, so a null bitmap leaves an empty file behind.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path,  
            String photoName) {  
        if (checkSDCardAvailable()) {  
            File mFile = new File(path, photoName); 
            FileOutputStream fileOutputStream = null;  
            try {  
                fileOutputStream = new FileOutputStream(mFile);  
                if (photoBitmap != null) {  
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100, 
                            fileOutputStream)) { 
                        fileOutputStream.flush();  
                    }  
                }  
            } catch (Exception e) {  
               
                // Removes the file, which may hold partial PNG output after the failure.
                mFile.delete();  
                e.printStackTrace(); 
            } finally {  
                try {  
                    fileOutputStream.close(); 
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }  
        }  
    }  
     
    /**
     * Same as the three-argument version, except that path is the full file path.
     */
    public static void savePhotoToSDCard(Bitmap photoBitmap, String path) { 
        if (checkSDCardAvailable()) {  
            File mFile = new File(path);  
            FileOutputStream fileOutputStream = null; 
            try {  
                fileOutputStream = new FileOutputStream(mFile);  
                if (photoBitmap != null) {  
                    if (photoBitmap.compress(Bitmap.CompressFormat.PNG, 100,  
                            fileOutputStream)) {  
                        fileOutputStream.flush();  
                    }  
                }  
            } catch (Exception e) {  
                 
                mFile.delete();  
                e.printStackTrace();  
            } finally {  
                try {  
                    fileOutputStream.close(); 
                } catch (Exception e) {  
                    e.printStackTrace(); 
                }  
            }  
        }  
    } 
     
    /**
     * Returns true only when the state string equals MEDIA_MOUNTED, so a read-only mount counts as
     * unavailable.
     */
    public static boolean checkSDCardAvailable() {  
        return android.os.Environment.getExternalStorageState().equals(  
                android.os.Environment.MEDIA_MOUNTED);  
    }  
     
    /**
     * Returns the decoded, scaled bitmap, or null if any step throws.
     */
    public final static Bitmap convertToBitmap(String path, int w, int h) {  
        Bitmap bitmap = null;  
        try {  
            BitmapFactory.Options opts = new BitmapFactory.Options();  
            // The first decode only fills outWidth and outHeight and allocates no pixels.
            opts.inJustDecodeBounds = true;  
           
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;  
        
            BitmapFactory.decodeFile(path, opts);  
            
            int width = opts.outWidth;  
            int height = opts.outHeight;  
            float scaleWidth = 0.f, scaleHeight = 0.f;  
            // Both ratios stay 0 when the image already fits, so inSampleSize becomes 0, which
            // BitmapFactory treats as 1. For example, 1600x1200 into 400x400 gives ratios 4.0 and
            // 3.0; the larger, 4, decodes a 400x300 bitmap.
            if (width > w || height > h) {  
                scaleWidth = ((float) width) / w;  
                scaleHeight = ((float) height) / h;  
            } 
            opts.inJustDecodeBounds = false;  
            float scale = Math.max(scaleWidth, scaleHeight);  
            // The cast truncates, so a ratio of 2.7 gives a sample size of 2.
            opts.inSampleSize = (int)scale;
            WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));  
            // Copies the whole decoded bitmap with no matrix and with filtering on.
            bitmap = Bitmap.createBitmap(weak.get(), 0, 0, weak.get().getWidth(), weak.get().getHeight(), null, true);
        } catch (Exception e) {  
            e.printStackTrace(); 
        } 
        bitmap = bitmap == null ? null : bitmap;  
        return bitmap;  
    } 
    
}
