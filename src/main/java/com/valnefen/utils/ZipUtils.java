/*
 * Writes files and directory trees into one zip archive. zipFiles opens the archive stream and
 * adds each listed file from an empty base path. addFileToZip recurses into directories, joining
 * names with File.separator, and copies each regular file through 1 MiB buffers into its own
 * entry.
 */
package com.valnefen.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩输出字节流
 */
public class ZipUtils {

    private static void addFileToZip(File file, ZipOutputStream out, String basePath) throws FileNotFoundException, IOException {
        // Example: an empty base and the file logs give logs; its child a.txt then gets base logs
        // and becomes logs/a.txt. Directories add no entry of their own, so an empty folder is
        // left out.
        String temp = basePath + (basePath.trim().length() == 0 ? "" : File.separator) + file.getName();
        // The name's characters are turned into ISO-8859-1 bytes and decoded again as GB2312.
        temp = new String (temp.getBytes("8859_1"), "GB2312");
        if(file.isDirectory()){
            File[] children = file.listFiles();
            if (children == null) {
                children = new File[0];
            }
            for(File f:children){
                addFileToZip(f, out, temp);
            }
        } else {
            byte[] buffer = new byte[1048576];
            // 缓冲读取
            BufferedInputStream bis = new BufferedInputStream(
                new FileInputStream(file),
                1048576);
            
            try {
                java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(temp);
                out.putNextEntry(entry);
                int len = -1;
                while ((len = bis.read(buffer)) != -1) {
                    out.write(buffer,0,len);
                }
            } finally {
                bis.close();
            }
            out.flush();
            out.closeEntry();
        }
    }

    public static void zipFiles(Collection<File> resList, File zipFile)throws IOException{
        // 缓冲输出
        ZipOutputStream zos = new ZipOutputStream(
            new BufferedOutputStream(new FileOutputStream(zipFile),
            1048576)); 
        try {
            for(File resFile:resList){
                addFileToZip(resFile, zos, "");
            }
        } finally {
            // Closing in finally releases the zip file stream even when adding a file fails.
            zos.close();
        }
    }
}
