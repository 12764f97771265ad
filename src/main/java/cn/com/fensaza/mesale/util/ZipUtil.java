/*
 * Packs files and folders into zip archives and extracts them again. Plain packing streams each
 * file into an Ant ZipOutputStream through the compress, compressDirectory and compressFile
 * helpers. Split packing threads a pair of output stream and byte buffer through a recursive
 * compress overload; each time a buffer nears the size limit it is stored as a finished volume and
 * a fresh pair replaces it. Unpacking reads entries with java.util.zip and uses fileProber to
 * build parent folders before each file is written. All output archives must end in .zip or .rar,
 * but their content is always zip.
 */
package cn.com.fensaza.mesale.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipInputStream;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipOutputStream;

@SuppressWarnings("unused")
public class ZipUtil{

    /**
     * Copy buffer for moving file bytes into entries during packing; unzip uses its own 10240-byte
     * buffer.
     */
    static final int BUFFER = 8192;

    /**
     * 压缩指定文件或文件夹，生成同名压缩文件。
     * 
     * @param srcPath 压缩文件或文件夹路径
     * @param bool 压缩包里是否包括源父目录（true表示包括父目录）
     * @return 压缩后文件名
     */
    public static String zip(String srcPath, boolean bool) {
        File file = new File(srcPath);
        if (!file.exists()) {
            throw new RuntimeException(srcPath + "不存在！");
        }
        String fileName = file.getName();
        String zipPath;
        if(file.isDirectory()){
            // A folder's archive goes inside that folder, e.g. /data/logs becomes
            // /data/logs/logs.zip, while a file /data/a.txt becomes /data/a.txt.zip, keeping its
            // own extension.
            zipPath = file.getPath() + File.separator + fileName + ".zip";
        }else{
            zipPath = file.getParent() + File.separator + fileName + ".zip";
        }
        zip(srcPath,new File(zipPath),bool);
        return zipPath;
    }

    /**
     * 压缩多个文件至第一个文件所在目录下，压缩文件以该目录命名。
     * 
     * @param srcFile
     *            多个需要压缩的文件
     * @return 压缩文件路径
     */
    public static String zip(String[] srcFile) {
        if (srcFile == null || srcFile.length <= 0) {
            throw new RuntimeException("没有文件无法压缩");
        }
        File file = new File(srcFile[0]);
        // The archive is named after the first file's folder, e.g. {"/d/x/a.txt", "/e/b.txt"}
        // gives /d/x/x.zip with both files at the archive root.
        String fileName = file.getParentFile().getName();
        String zipPath = file.getParent() + File.separator + fileName + ".zip";
        zip(srcFile,new File(zipPath));
        return zipPath;
    }

    /**
     * 压缩多个文件
     * 
     * @param zipFile
     *            压缩文件File对象
     * @param srcFile
     *            多个需要压缩的文件
     */
    public static void zip(String[] srcFile, File zipFile) {
        try {
            if (srcFile == null || srcFile.length == 0) {
                // An empty archive file is created before the exception is passed on to the caller.
                zipFile.createNewFile();
                throw new RuntimeException("没有文件无法压缩");
            }
            // The suffix is taken from the last dot, so "out.ZIP" passes the case-insensitive
            // check; a path with no dot makes substring throw, which the catch below wraps.
            String suffix = zipFile.getPath().substring(zipFile.getPath().lastIndexOf("."));
            if (!suffix.equalsIgnoreCase(".zip") && !suffix.equalsIgnoreCase(".rar")) {
                throw new RuntimeException(zipFile.getPath() + "不是一个.zip或者.rar文件！");
            }
            FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
            CheckedOutputStream cos = new CheckedOutputStream(fileOutputStream, new CRC32());
            ZipOutputStream out = new ZipOutputStream(cos);
            // Each path must be an existing regular file, and the first one that fails stops the
            // whole run; accepted files go in flat because basedir is empty.
            for (String s : srcFile) {
                File file = new File(s);
                if (!file.isFile()) {
                    throw new RuntimeException(zipFile.getPath() + "不是一个文件！");
                }
                if (!file.exists()) {
                    throw new RuntimeException(zipFile.getPath() + "该文件不存在！");
                }
                compressFile(file,out,"");
            }
            // Closing the zip stream writes the archive's central directory and closes the file
            // stream beneath it.
            out.close();
        } catch (Exception e) {
            // Both I/O errors and the check failures above reach the caller as a RuntimeException.
            throw new RuntimeException(e);
        }
    }

    /**
     * 指定路径压缩文件夹。先检查压缩文件。
     * 
     * @param srcPath
     *            压缩文件或文件夹路径
     * @param zipFile
     *            压缩文件（必须是.zip或者.rar格式）
     * @param bool
     *            压缩包里是否包括源父目录（true表示包括父目录）
     */
    public static void zip(String srcPath,File zipFile,boolean bool) {
        File file = new File(srcPath);
        if (!file.exists()) {
            throw new RuntimeException(srcPath + "不存在！");
        }
        String suffix = zipFile.getPath().substring(zipFile.getPath().lastIndexOf("."));
        if (!suffix.equalsIgnoreCase(".zip") && !suffix.equalsIgnoreCase(".rar")) {
            throw new RuntimeException(zipFile.getPath() + "不是一个.zip或者.rar文件！");
        }
        try {
            // The old archive is removed and the new one built in memory, so a previous archive
            // stored inside the source folder is not packed into the new one.
            zipFile.delete();
            // The whole archive stays in this buffer until it is written in one call, so memory
            // use grows with the total compressed size.
            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
            CheckedOutputStream cos = new CheckedOutputStream(byteout, new CRC32());
            ZipOutputStream out = new ZipOutputStream(cos);
            String basedir = "";
            compress(file,out,basedir, bool);
            out.flush();
            // The stream must be closed before toByteArray so the central directory is in the
            // bytes written out.
            out.close();
            FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
            fileOutputStream.write(byteout.toByteArray());
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 指定路径压缩文件夹。先检查压缩文件，压缩内容达到指定大小时以该大小为界分卷压缩，否则正常压缩。
     * 
     * @param srcPath
     *            待压缩文件或文件夹路径
     * @param zipFile
     *            压缩文件（必须是.zip或者.rar格式）
     * @param zipSize
     *            分卷大小，单位：MB
     * @param bool
     *            压缩包里是否包括源父目录（true表示包括父目录）
     * @return 压缩文件路径数组，出错时为null
     */
    public static String[] zip(String srcPath,String zipFile,long zipSize,boolean bool) {
        try {
            // Converts megabytes to bytes, e.g. zipSize 5 gives 5 * 1024 * 1024 = 5,242,880.
            long maxSize = 1024L * zipSize * 1024;
            List<byte[]> list = new ArrayList<byte[]>();
            String suffix = zipFile.substring(zipFile.lastIndexOf("."));
            if (!suffix.equalsIgnoreCase(".zip") && !suffix.equalsIgnoreCase(".rar")) {
                throw new RuntimeException(zipFile + "不是一个.zip文件或者.rar文件！");
            }
            File zip = new File(zipFile);
            // The name without its suffix is the stem for both the single archive and the numbered
            // volumes.
            final String zipName = zip.getName().replace(suffix, "");
            // 删除之前生成的同名压缩文件及分卷
            File[] delete = zip.getParentFile().listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    return pathname.getName().equals(zipName + suffix)
                            || pathname.getName().matches(Pattern.quote(zipName + "_") + "\\d+" + Pattern.quote(suffix));
                }
            });
            for (File file : delete) {
                file.delete();
            }
            ByteArrayOutputStream byteout = new ByteArrayOutputStream();
            CheckedOutputStream cos = new CheckedOutputStream(byteout, new CRC32());
            ZipOutputStream out = new ZipOutputStream(cos);
            String basedir = "";
            // The helper may swap in a new stream and buffer whenever it closes a volume, so the
            // pair it returns replaces the local ones.
            Object[] result = compress(new File(srcPath),out,byteout,basedir,list,maxSize,bool);
            out = (ZipOutputStream) result[0];
            byteout = (ByteArrayOutputStream) result[1];
            out.flush();
            out.close();
            // Once closed, the current buffer holds the bytes of the last volume, which is added
            // to the finished volumes here.
            if (list.isEmpty() || !list.get(list.size() - 1).equals(byteout.toByteArray())) {
                list.add(byteout.toByteArray());
            }
            String[] returnStr = new String[list.size()];
            // A single piece is written under the given name; several are written next to it as
            // stem_1, stem_2 and so on, e.g. backup.zip splits into backup_1.zip and backup_2.zip.
            if (list.size() <= 1) {
                FileOutputStream fileOutputStream = new FileOutputStream(zipFile);
                fileOutputStream.write(list.get(0));
                fileOutputStream.flush();
                fileOutputStream.close();
                returnStr[0] = zipFile;
            } else {
                String zipParent = zip.getParent();
                for (int i = 0; i < list.size(); i++) {
                    byte[] bt = list.get(i);
                    returnStr[i] = zipParent + File.separator + zipName + "_" + (i + 1) + suffix;
                    FileOutputStream fileOutputStream = new FileOutputStream(returnStr[i]);
                    fileOutputStream.write(bt);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                }
            }
            return returnStr;
        } catch (Exception e) {
            // Failures are printed, and the method returns null rather than throwing.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 压缩文件或文件夹，内容达到分卷大小时开始新的分卷。
     * 
     * @param file
     *            压缩文件或文件夹对象
     * @param list
     *            已完成的分卷数据
     * @param zipSize
     *            分卷大小（字节）
     * @return 当前使用的ZipOutputStream和ByteArrayOutputStream
     */
    private static Object[] compress(File file,ZipOutputStream out,ByteArrayOutputStream byteout, String basedir,
                                     List<byte[]> list,long zipSize,boolean bool) {
        // Each volume is a complete zip of its own, not a spanned archive; an entry always stays
        // whole inside one volume.
        try {
            if (!file.exists()) { return new Object[]{out,byteout}; }
            if (file.isDirectory()) {
                File[] files = file.listFiles(); // 遍历指定文件夹
                String temp;
                // With bool false, only the top folder's own name is left out, and bool is then
                // set true so nested folders keep theirs: src/a/b.txt becomes a/b.txt, or
                // src/a/b.txt with bool true.
                if (!bool) { // 是否包含压缩文件夹
                    bool = true;
                    temp = "";
                } else {
                    temp = basedir + file.getName() + "/";
                }
                for (File _file : files) {
                    Object[] result = compress(_file,out,byteout,temp,list,zipSize,bool);
                    out = (ZipOutputStream) result[0];
                    byteout = (ByteArrayOutputStream) result[1];
                }
            } else { // 压缩文件
                BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
                ZipEntry entry = new ZipEntry(basedir + file.getName());
                out.putNextEntry(entry);
                int count;
                byte data[] = new byte[BUFFER];
                while ((count = bis.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                bis.close();
            }
            // 达到分卷大小或剩余不足1%时结束当前分卷
            out.flush();
            // With 5,242,880 bytes the 1% margin is 52,428.8, so a volume closes at 5,190,451.2
            // bytes or more; the check runs after each file and after each folder, so a volume can
            // pass the limit by one file's compressed size.
            if (byteout.size() >= zipSize || zipSize - byteout.size() <= zipSize * 0.01) {
                out.flush();
                out.close();
                list.add(byteout.toByteArray());
                byteout = new ByteArrayOutputStream();
                CheckedOutputStream cos = new CheckedOutputStream(byteout, new CRC32());
                // The fresh stream and buffer are handed back to the caller, and all later entries
                // go into this next volume.
                out = new ZipOutputStream(cos);
            }
        } catch (Exception e) {
            // Errors are only printed; the current pair is still returned, so packing goes on with
            // the next file.
            e.printStackTrace();
        }
        return new Object[]{out,byteout};
    }

    /**
     * Used by the non-split packing methods; folders recurse and files become entries.
     */
    private static void compress(File file,ZipOutputStream out,String basedir,boolean bool){
        if(file.isDirectory()){
            compressDirectory(file,out,basedir, bool);
        }else{
            compressFile(file,out,basedir);
        }
    }
    
    private static void compressDirectory(File dir,ZipOutputStream out,String basedir,boolean bool){
        if(!dir.exists()){
            return;
        }
        File[] files = dir.listFiles();
        String temp;
        // Same rule as the split helper: only the first folder level can be left out of entry
        // paths.
        if(!bool){
            bool = true;
            temp = "";
        }else{
            temp = basedir+dir.getName()+"/";
        }
        for(int i=0;i<files.length;i++){
            compress(files[i],out,temp,bool);
        }
    }
    
    /**
     * The entry path is basedir plus the file name, e.g. "logs/" + "a.txt"; a missing file is
     * skipped without an error.
     */
    private static void compressFile(File file,ZipOutputStream out,String basedir){
        if(!file.exists()){
            return;
        }
        try {
            BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
            ZipEntry entry = new ZipEntry(basedir+file.getName());
            out.putNextEntry(entry);
            int count;
            byte data[] = new byte[BUFFER];
            while((count = bis.read(data, 0, BUFFER))!=-1){
                out.write(data, 0, count);
            }
            bis.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
    
    /**
     * 解压缩zip包到其所在目录
     * 
     * @param zipFilePath
     *            zip文件的全路径
     */
    public static void unzip(String zipFilePath){
        // Extracts next to the archive, into the archive's parent folder.
        unzip(zipFilePath, new File(zipFilePath).getParent());
    }
    
    /**
     * 解压
     * 
     * @param zipFilePath zip文件绝对路径
     * @param destPath 目标地址
     */
    public static void unzip(String zipFilePath,String destPath) {
        ZipInputStream zis = null;
        try {
            CheckedInputStream cis = new CheckedInputStream(new FileInputStream(zipFilePath), new CRC32());
            zis = new ZipInputStream(cis);
            java.util.zip.ZipEntry entry = null;
            File destFile = new File(destPath);
            while((entry = zis.getNextEntry())!=null){
                // The entry name is joined to the destination as it stands, so it is checked in
                // canonical form next.
                String dir = destFile.getPath()+File.separator+entry.getName();
                File dirFile = new File(dir);
                // 跳过解压后位于目标目录之外的条目
                if(!dirFile.getCanonicalPath().startsWith(destFile.getCanonicalPath()+File.separator)){
                    // For example "../x.txt" resolves outside the destination and is skipped;
                    // adding the separator to the prefix also keeps a sibling such as "dest2" from
                    // matching "dest".
                    zis.closeEntry();
                    continue;
                }
                // Parent folders must exist before a FileOutputStream can create the file.
                fileProber(dirFile);
                if(!entry.isDirectory()){
                    BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(dirFile));
                    int count;
                    byte data[] = new byte[10240];
                    // read returns -1 at the end of the current entry, not of the whole archive.
                    while((count=zis.read(data))!=-1){
                        bos.write(data, 0, count);
                    }
                    bos.close();
                }else{
                    dirFile.mkdirs();
                }
                zis.closeEntry();
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs after success or failure, and any error while closing is ignored.
            if (zis != null) {
                try {
                    zis.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
    
    /**
     *  父目录不存在时逐级创建父目录
     * @param dirFile 文件夹
     */
    public static void fileProber(File dirFile){
        // Builds the deepest missing folder last: for dest/a/b/c.txt with only dest present, the
        // recursion first makes dest/a, then dest/a/b.
        File parentFile = dirFile.getParentFile();
        if(!parentFile.exists()){
            fileProber(parentFile);
            parentFile.mkdir();
        }
    }
}
