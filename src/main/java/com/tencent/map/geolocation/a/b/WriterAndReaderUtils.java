/*
 * Writes a byte array to the file at the path given at construction and reads it back as a string.
 * write replaces the whole file, so a later read returns the last bytes written. Every failure is
 * swallowed: write returns false and read returns the caller's default.
 */
package com.tencent.map.geolocation.a.b;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class WriterAndReaderUtils {
  private String tag = "WriterAndReaderUtils";
  
  private File file = null;
  
  public WriterAndReaderUtils(String path) {
    this.file = new File(path);
  }
  
  public final boolean write(byte[] bytes) {
    FileOutputStream fileOutputStream = null;
    boolean written = false;
    try {
      if (!this.file.exists()) {
        // A path with no parent part makes getParent return null, so new File throws; the catch
        // turns that into a false result.
        File parent = new File(this.file.getParent());
        if (!parent.exists()) {
          parent.mkdirs();
          this.file.createNewFile();
        } 
      } 
      // Append mode false truncates existing content. FileOutputStream also creates a missing file
      // when its parent directory exists, so that case needs no createNewFile call.
      fileOutputStream = new FileOutputStream(this.file, false);
      fileOutputStream.write(bytes);
      fileOutputStream.close();
      written = true;
    } catch (Exception exception) {
    
    } finally {
      if (fileOutputStream != null)
        try {
          fileOutputStream.close();
        } catch (Exception exception) {} 
    }
    return written;
  }
  
  // Returns the file's content, or the given default if the file is missing or cannot be read.
  public final String read(String content) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    FileInputStream fileInputStream = null;
    try {
      if (!this.file.exists()) {
        byteArrayOutputStream.close();
      } else {
        fileInputStream = new FileInputStream(this.file.getAbsolutePath());
        // Reads in 10240-byte chunks until read returns -1, so a file of any length is collected
        // whole.
        byte[] buffer = new byte[10240];
        while (true) {
          int count = fileInputStream.read(buffer);
          if (count == -1)
            break; 
          byteArrayOutputStream.write(buffer, 0, count);
        } 
        byteArrayOutputStream.close();
        // Decodes with the platform default charset, not a fixed one.
        String text = new String(byteArrayOutputStream.toByteArray());
        fileInputStream.close();
        content = text;
      } 
    } catch (Exception exception) {
    
    } finally {
      if (fileInputStream != null)
        try {
          fileInputStream.close();
        } catch (Exception exception) {} 
      try {
        byteArrayOutputStream.close();
      } catch (Exception exception1) {}
    }
    return content;
  }
}
