/*
 * Reads streams, files, content URIs and assets into byte arrays or strings, and writes byte
 * arrays or strings to file paths. Most methods turn a failure into null or false instead of
 * throwing. The byte-array readers all go through getByteArrayFromInputStream.
 */
package au.com.privavik.helpme.framework;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class StreamUtil {

   public static final String TAG = StreamUtil.class.getSimpleName();
   /**
    * Measured in kilobytes. The read buffer is 64·1024 = 65536 bytes.
    */
   private final static int BUFFER_SIZE = 64;

   /**
    * Each line gets a "\n" after it, so "a\r\nb" becomes "a\nb\n". An empty stream gives "".
    */
   public static String streamToString(InputStream inputStream) {
      Scanner s = new Scanner(inputStream);
      StringBuilder sb = new StringBuilder();
      while (s.hasNextLine()) {
         sb.append(s.nextLine());
         sb.append("\n");
      }
      return sb.toString();
   }

   public static byte[] getByteArrayFromFile(Context context, File file) {
      byte[] array;
      try {
         InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(file));
         array = getByteArrayFromInputStream(inputStream);
      } catch (FileNotFoundException e) {
         array = null;
      }

      return array;
   }

   public static byte[] getByteArrayFromUri(Context context, Uri fileUri) {
      byte[] array;
      try {
         InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
         array = getByteArrayFromInputStream(inputStream);
      } catch (FileNotFoundException e) {
         array = null;
      }

      return array;
   }

   /**
    * Closes the given stream. Any read error returns null and drops the bytes read so far. An
    * empty stream returns an empty array.
    */
   public static byte[] getByteArrayFromInputStream(InputStream inputStream) {
      byte[] array = null;
      ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
      int bytesRead;
      byte[] temp = new byte[BUFFER_SIZE * 1024];
      try (inputStream) {
         while ((bytesRead = inputStream.read(temp)) != -1) {
             byteArrayOutputStream.write(temp, 0, bytesRead);
         }

         inputStream.close();

         array = byteArrayOutputStream.toByteArray();
      } catch (Exception e) {
      }

      return array;
   }

   public static byte[] getByteArrayFromBitmap(Bitmap image) {
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      // PNG is lossless, so the quality value of 100 has no effect.
      image.compress(Bitmap.CompressFormat.PNG, 100, stream);
      return stream.toByteArray();
   }

   /**
    * Lines are joined with no separator, so "a\nb" reads as "ab". Any failure returns null.
    */
   public static String getStringFromFile(String filePath) {
      String returnString = null;
      try (BufferedReader reader = new BufferedReader(new FileReader (filePath))) {
         StringBuilder stringBuilder = new StringBuilder();
         String line;

         while((line = reader.readLine()) != null) {
             stringBuilder.append(line);
         }

         reader.close();
         returnString = stringBuilder.toString();

      } catch (Exception e) {

         return null;
      }

      return returnString;
   }

   public static String getStringFromAsset(Context context, String fileName) {
      StringBuilder stringBuilder = null;
      try (InputStream stream = context.getAssets().open(fileName);
           BufferedReader reader = new BufferedReader(new InputStreamReader(stream))) {
         String line;
         stringBuilder = new StringBuilder();

         while((line = reader.readLine()) != null) {
             // Joins lines with no separator and uses the platform default charset. A missing
             // asset returns null.
             stringBuilder.append(line);
         }

         reader.close();
      } catch (Exception e) {
         stringBuilder = null;
      }

      return stringBuilder == null ? null : stringBuilder.toString();
   }

   /**
    * FileOutputStream without an append flag truncates an existing file. Any failure returns
    * false, and the file may then be partly written.
    */
   public static boolean writeByteArrayToFile(String filePath, byte[] data) {
      try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePath))) {
         bos.write(data);
         bos.flush();
         bos.close();
      } catch (Exception e) {
         return false;
      }

      return true;
   }

   public static boolean writeStringToFile(String filePath, String data) {
      // FileWriter encodes with the default charset and replaces any existing content.
      try (BufferedWriter bos = new BufferedWriter(new FileWriter(filePath))) {
         bos.write(data);
         bos.flush();
         bos.close();
      } catch (Exception e) {
         return false;
      }

      return true;
   }

}
