package com.brivirix.driver.base.common;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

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
}
