/*
 * Keeps crash text on external storage and bundles it for upload. save writes each report as a
 * timestamped .jdmp file in crash/temp. processDump later renames the untagged files there with a
 * has_ and device-id prefix, then zips every collected path into crash/upload under a name built
 * from the device id and a timestamp. Both methods use the same temp directory path, so
 * processDump only finds what earlier save calls left there.
 */
package com.evmeto.yuba.log;

import android.content.Context;
import android.os.Environment;

import com.evmeto.yuba.util.FileUtil;
import com.evmeto.yuba.util.SystemUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashProcess {
    
    
    public static void save(String sb){
        String baseDir = Environment.getExternalStorageDirectory() + "/douyu/yuba/crash/temp/";
        File file = new File(baseDir);
        if (!file.exists()){
            file.mkdirs();
        }
        // The file name has one-second resolution, in the form yyMMddHHmmss.jdmp, so two saves
        // within the same second map to the same path.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        String time = sdf.format(new Date());
        FileUtil.write(baseDir + time + ".jdmp", sb, false);
    }
    
    /**
     * 读取出崩溃文件并压缩，然后把原文件添加"has_"标识
     * @param mContext
     */
    public static void processDump(Context mContext){
        String baseDir = Environment.getExternalStorageDirectory() + "/douyu/yuba/crash/temp/";
        File file = new File(baseDir);
        List<String> files = new ArrayList<String>();
        if (file.exists() && file.isDirectory()){
            File[] dumpFiles = file.listFiles();
            // An existing but empty temp directory ends the method without creating the upload
            // directory.
            if (dumpFiles.length == 0){
                return;
            }
            for (File dumpFile : dumpFiles){
                // Files whose name already contains has_ keep their name, so a later run does not
                // prefix them twice.
                if (-1 == dumpFile.getName().indexOf("has_")){
                    String newFileName = dumpFile.getParent() + "/" + "has_" +  SystemUtil.getDeviceId(mContext) + "_" + dumpFile.getName();
                    dumpFile.renameTo(new File(newFileName));
                    files.add(newFileName);
                } else {
                    files.add(dumpFile.getAbsolutePath());
                }
            }
        }
        // A missing temp directory leaves the list empty, and then nothing is zipped.
        if (files.size() != 0){
            String uploadBaseDir = Environment.getExternalStorageDirectory() + "/douyu/yuba/crash/upload/";
            File uploadDir = new File(uploadBaseDir);
            if (!uploadDir.exists()){
                uploadDir.mkdirs();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
            String time = sdf.format(new Date());
            String zipFilePath = uploadBaseDir + SystemUtil.getDeviceId(mContext) + "_" + time;
            FileUtil.createZip(zipFilePath, files,true);
        }
    }
}
