/*
 * Reads a whole file into memory and wraps it as a multipart form-data part, so an upload can send
 * a file given only its path.
 */
package com.brivirix.driver.base.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUtils {

    /**
     * Copies the file in 1000-byte reads into a growing buffer; returns null when opening or
     * reading fails, for example when the file does not exist.
     */
    public static byte[] readFileBytes(String filePath) {
        byte[] data = null;
        try {

            File f = new File(filePath);
            FileInputStream fis = new FileInputStream(f);

            ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
            byte[] b = new byte[1000];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            data = bos.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    /** A file as the multipart part named "file" that the upload calls send. */
    public static MultipartBody.Part filePart(String filePath) {
        // The part is named file and uses the file's own name as its filename; the bytes are read
        // in full before the body is built, not streamed.
        File file = new File(filePath);
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), readFileBytes(file.getAbsolutePath()));
        return MultipartBody.Part.createFormData("file", file.getName(), body);
    }
}
