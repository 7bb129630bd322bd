package com.tencent.map.geolocation.a.b;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Reads and writes one file whose path is fixed at construction. Every failure is swallowed, so
 * callers only see a false result or the default text.
 */
public final class i {
  private String a = "WriterAndReaderUtils";
  
  private File b = null;
  
  public i(String paramString) {
    this.b = new File(paramString);
  }
  
  /**
   * Replaces the whole file with the given bytes and returns true only if the write completed.
   */
  public final boolean a(byte[] paramArrayOfbyte) {
    FileOutputStream fileOutputStream = null;
    boolean bool = false;
    try {
      if (!this.b.exists()) {
        // getParent() is null for a bare file name, so this throws and the method returns false.
        File file1 = new File(this.b.getParent());
        if (!file1.exists()) {
          file1.mkdirs();
          this.b.createNewFile();
        } 
      } 
      // The false flag truncates; an existing file is overwritten, not appended to.
      fileOutputStream = new FileOutputStream(this.b, false);
      fileOutputStream.write(paramArrayOfbyte);
      fileOutputStream.close();
      bool = true;
    } catch (Exception exception) {
    
    } finally {
      if (fileOutputStream != null)
        try {
          fileOutputStream.close();
        } catch (Exception exception) {} 
    }
    return bool;
  }
  
  // Returns the file's content, or the given default if the file is missing or cannot be read.
  public final String a(String paramString) {
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    FileInputStream fileInputStream = null;
    try {
      if (!this.b.exists()) {
        byteArrayOutputStream.close();
      } else {
        fileInputStream = new FileInputStream(this.b.getAbsolutePath());
        // Read in 10240-byte chunks; a 25000-byte file takes three reads before -1.
        byte[] arrayOfByte = new byte[10240];
        while (true) {
          int i = fileInputStream.read(arrayOfByte);
          if (i == -1)
            break; 
          byteArrayOutputStream.write(arrayOfByte, 0, i);
        } 
        byteArrayOutputStream.close();
        byte[] arrayOfByte1 = byteArrayOutputStream.toByteArray();
        // Decodes with the platform default charset.
        String text = new String(arrayOfByte1);
        fileInputStream.close();
        paramString = text;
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
    return paramString;
  }
}
