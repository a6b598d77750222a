/*
 * Static helpers for an Android app: file I/O under a folder on external storage, image download
 * and decoding, slide animations, number rounding, string filtering and a letter-to-RGB table.
 * Almost every file helper prepends FOLDER_PATH to the name it is given, so callers pass names
 * relative to that folder; openFileOutput(String) alone takes a full path, which is why
 * downloadStream adds FOLDER_PATH itself. downloadStream stores an image under a name that
 * ConvertBitmap can decode later, and urlToFilename derives such a name from a URL. The class
 * keeps no instance state; its mutable static fields, such as isDebug, are shared by every caller.
 */
package com.dranovel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class Common {
    /**
     * The Unicode byte order mark as one char; removeUTF8BOM strips it from the front of decoded
     * text.
     */
    public static final String UTF8_BOM = "\uFEFF";
    /**
     * Log tag used by the Log.i and Log.e calls below.
     */
    static String TAG = "common";

    public static int TEST = 100;
    public final static boolean LOG_ENABLED = false;

    /**
     * Computed once when the class initialises; the trailing separator lets helpers append a
     * relative name directly.
     */
    public static String FOLDER_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator +  "NWFB" + File.separator;

    /**
     * Color.rgb sets alpha to 0xff, so this grey is opaque, unlike the raw values from
     * getcolornumber.
     */
    public static int scrollBarColor = Color.rgb(140,142, 140);
    public static boolean threadLog = false;
    /**
     * Gates the URL logging in downloadStream and all writing in writeFile.
     */
    public static boolean isDebug = false;



    /**
     * Returns the current instant as a java.sql.Date; getTime() is epoch milliseconds, which the
     * calendar's UTC zone does not change.
     */
    public static Date GetDateTime() {

        Calendar myCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        Date dateTime = new Date(myCalendar.getTime().getTime());

        return dateTime;
    }

    /**
     * Nearest-neighbour resize of a row-major pixel array of length srcWidth*srcHeight; integer
     * division floors each source index, e.g. 4 source columns into 2 gives srcX 0 and 2, so
     * indices stay inside the source.
     */
    private static int[] rescaleArray(int[] source, int srcWidth, int srcHeight,
            int dstWidth, int dstHeight) {
        int[] out = new int[dstWidth * dstHeight];
        for (int dstY = 0; dstY < dstHeight; dstY++) {
            int srcY = (dstY * srcHeight / dstHeight);
            for (int dstX = 0; dstX < dstWidth; dstX++) {
                int srcX = (dstX * srcWidth / dstWidth);
                out[dstX + dstY * dstWidth] = source[srcX + srcY * srcWidth];
            }
        }
        return out;
    }

    /**
     * Maps a colour letter to a 24-bit RGB value; the alpha byte is zero, so as an Android colour
     * int the value is transparent unless alpha is ORed in. Unknown letters return 0, the same as
     * 'N'.
     */
    public static int getcolornumber (char c){
        int colnum = 0;

        switch (c){
        case 'W': 
            colnum = 0xffffff;
            break; 
        case 'w': 
            colnum = 0x808080;
            break; 
        case 'D': 
            colnum = 0xC0C0C0;
            break; 
        case 'd': 
            colnum = 0xA0A0A0;
            break; 
        case 'N': 
            colnum = 0;
            break; 
        case 'n': 
            colnum = 0x404040;
            break; 
        case 'R': 
            colnum = 0xff0000;
            break; 
        case 'r': 
            colnum = 0x800000;
            break; 
        case 'G': 
            colnum = 0xff00;
            break; 
        case 'g': 
            colnum = 0x8000;
            break; 
        case 'B': 
            colnum = 0xff;
            break; 
        case 'b': 
            colnum = 0x80;
            break; 
        case 'Y': 
            colnum = 0xffff00;
            break; 
        case 'y': 
            colnum = 0x808000;
            break; 
        case 'O': 
            colnum = 0xff6600;
            break; 
        default:
            break;
        }

        return colnum;
    }

    /**
     * Epoch seconds; the division truncates, so 1,999 ms gives 1.
     */
    public static long GetTimeStamp(){

        return GetDateTime().getTime()/1000L;
    }


    /**
     * Returns a new array one element longer with str last; a null array gives a one-element
     * array. The toString calls throw NullPointerException if str or any existing element is null.
     */
    public static String[] AddValueToArray(String[] array, String str){

        if(array != null){
            String[] tmpStr = new String[array.length + 1];
            for(int i = 0; i < array.length;i++){
                tmpStr[i] = new String();
                tmpStr[i] = array[i].toString();
            }
            tmpStr[array.length] = str.toString();
            return tmpStr;
        } else {
            return (new String[]{str.toString()});
        }
    }

    /**
     * Checks a name relative to FOLDER_PATH, not an absolute path.
     */
    public static boolean IsFileExist(String fileName) {
        File f = new File (FOLDER_PATH + fileName);
        return f.exists();
    }

    /**
     * filedir and filename are joined with no separator, so filedir must end with one, e.g.
     * "maps/" + "a.jpg"; throws FileNotFoundException if the file is absent.
     */
    static FileInputStream openFileInput(String filedir, String filename) throws FileNotFoundException {
        File file=new File(FOLDER_PATH + filedir + filename);
        FileInputStream fis=new FileInputStream(file);
        return fis;
    }

    /**
     * Takes a full path; createNewFile throws IOException when the parent folder does not exist,
     * and an existing file is truncated by the stream.
     */
    public static FileOutputStream openFileOutput(String filePath) throws IOException {

        File file=new File(filePath);

        file.createNewFile();
        FileOutputStream fos=new FileOutputStream(file);

        return fos;
    }

    /**
     * mkdirs also creates missing parent folders; whether creation succeeded is not returned to
     * the caller.
     */
    public static void createdir(String path){

        File directory = new File(FOLDER_PATH + path);
        if (!directory.exists()) {     
            directory.mkdirs();    
            boolean j =directory.exists();//test if it is created.
        }



    }

    /**
     * Downloads an image, decodes it and re-encodes it as JPEG at quality 100 under FOLDER_PATH +
     * fileName. If the server answer makes getInputStream throw FileNotFoundException, a
     * placeholder drawn from view's resources is stored under the same name instead. Every failure
     * is logged, not thrown.
     */
    public static void downloadStream(String url, String fileName, MapCanvas view){

        URL myFileUrl = null;
        if (isDebug) {
            Log.i(TAG, "downloadStream url " + url);
            Log.i(TAG, "downloadStream fileName " + fileName);
        }
        try {
            // A malformed URL leaves myFileUrl null; the openConnection call below then throws,
            // and the last catch logs it, so nothing is written.
            myFileUrl = new URL(url);
        } catch (MalformedURLException e){
        }
        try{
            HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setRequestProperty("User-Agent", "Chrome");
            conn.connect();

            InputStream is = conn.getInputStream();
            FileOutputStream fos = null;
            try{
                // If the data cannot be decoded, bmImg is null and compress throws after the
                // output file was created, leaving an empty file that ConvertBitmap deletes on its
                // next read.
                Bitmap bmImg = BitmapFactory.decodeStream(is);

                fos = openFileOutput(FOLDER_PATH + fileName);
                bmImg.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            }
            catch (Exception e){
                Log.i(TAG, "IOException from Download Stream 1");
                Log.i(TAG, e.toString());
            }
            finally {
                if (fos != null) fos.close();
                is.close();
                conn.disconnect();
            }

        }catch(FileNotFoundException f){
            Log.i(TAG, "FileNotFoundException from Download Stream");
            Log.i(TAG, f.toString());
            // store the sea placeholder image instead of the missing one
            try{
                // view is only used on this path, so it must be non-null whenever a download can
                // fail this way.
                Bitmap b = BitmapFactory.decodeResource(view.getResources(), R.drawable.sea);

                FileOutputStream fos = openFileOutput(FOLDER_PATH + fileName );
                b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (Exception e){
                Log.i(TAG, "IOException from copy sea");
                Log.i(TAG, e.toString());
            }
        } catch(Exception e){
            Log.i(TAG, "IOException from Download Stream 2");
            Log.i(TAG, e.toString());
        }
    }

    /**
     * Same value as getcolornumber('n'), with zero alpha.
     */
    public static int topbarcolor(){
        return 0x404040;
    }

    /**
     * Writes only when isDebug is true, otherwise returns false at once. Each write is prefixed
     * with the device-local time as "HH:mm:ss " and adds no newline, so data must carry its own. A
     * null stream from openFileOutput ends in the catch and returns false.
     */
    public static boolean writeFile (String filename, String data, boolean append){
        boolean retVal = false;
        if (isDebug){
            try {
                
                // Without append, the old file is deleted first so the write starts from an empty
                // file.
                if (!append){
                    File file=new File(FOLDER_PATH + filename);
                    if (file.exists()){
                        file.delete();
                    }
                }
                
                FileOutputStream fos = openFileOutput(filename, append);

                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");

                fos.write((sdf.format(new java.util.Date())+" " + data).getBytes("UTF-8"));
                fos.flush();
                fos.close();
                retVal = true;
            } catch (Exception e) {
                
            }
        }
        return retVal;
    }

    /**
     * Returns the file's lines each followed by "\n", so "\r\n" endings become "\n" and a trailing
     * newline is added even if the file lacked one. A missing file or any read error gives "".
     */
    public static String readFile (String filename){
        String ret;
        try {
            
            File file=new File(FOLDER_PATH + filename);
            if (file.exists()){
                FileInputStream fstream = new FileInputStream(FOLDER_PATH + filename);
              // Get the object of DataInputStream
              DataInputStream in = new DataInputStream(fstream);
              BufferedReader br = new BufferedReader(new InputStreamReader(in));
              String strLine;
              String strTemp;
              //Read File Line By Line
              ret = "";
              while ((strTemp = br.readLine()) != null)   {
                  strLine = strTemp;
                  ret += strLine + "\n";
              }
              //Close the input stream
              in.close();
            } else {
                ret = "";
            }
        }catch (Exception e){//Catch exception if any
          System.err.println("Error: " + e.getMessage());
          ret = "";
        }
        return ret;
    }



    /**
     * Name is relative to FOLDER_PATH; on failure this returns null instead of throwing, so
     * callers must check the result.
     */
    public static FileOutputStream openFileOutput(String filename, boolean append){
        File file=new File(FOLDER_PATH+filename);
        FileOutputStream stream;
        try {
            stream = new FileOutputStream(file, append);
        } catch (Exception e) {
            e.printStackTrace();
            stream = null;
        }
        return stream;
    }

    /**
     * Each slide below is a TranslateAnimation taking fromX, toX, fromY, toY as fractions of the
     * parent's size, run for 500 ms with an accelerating curve; here the view starts one full
     * parent width to the right and ends in place.
     */
    public static Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  +1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    public static Animation outToLeftAnimation() {
        Animation outtoLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  -1.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoLeft.setDuration(500);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    public static Animation inFromLeftAnimation() {
        Animation inFromLeft = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        inFromLeft.setDuration(500);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }
    public static Animation outToRightAnimation() {
        Animation outtoRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  +1.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        outtoRight.setDuration(500);
        outtoRight.setInterpolator(new AccelerateInterpolator());
        return outtoRight;
    }
    
    /**
     * Starts one parent height above and slides down into place.
     */
    static Animation topToBottomAnimation() {
        Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  -1.0f, Animation.RELATIVE_TO_PARENT,   0.0f
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
    
    /**
     * Slides from place down by one full parent height.
     */
    static Animation outToBottomAnimation() {
        Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   1.0f
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
    
    /**
     * Starts one parent height below and slides up into place.
     */
    static Animation BottomToTopAnimation() {
        Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  1.0f, Animation.RELATIVE_TO_PARENT,   0.0f 
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }
    
    
    
    /**
     * Moves nothing, but still runs for the same 500 ms as the slides.
     */
    static Animation stayAnimation() {
        Animation animation = new TranslateAnimation(
        Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,  0.0f,
                Animation.RELATIVE_TO_PARENT,  0.0f, Animation.RELATIVE_TO_PARENT,   0.0f 
        );
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator());
        return animation;
    }

    /**
     * Formats d with pattern es, e.g. "#.##" turns 1.23456 into "1.23", then parses it back.
     * Locale.US keeps '.' as the decimal separator so Double.valueOf can parse it; a pattern with
     * grouping such as "#,###" would give text it rejects with NumberFormatException.
     */
    public static double roundDecimals(double d, String es) {
        DecimalFormat twoDForm = new DecimalFormat(es, DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(twoDForm.format(d));
    }

    /**
     * The int cast truncates toward zero, so 3.25 gives 0.25 and -2.75 gives -0.75.
     */
    static double getMantissa(double n){
        int i = (int) n;
        double m = n - i;
        return m;
    }

    /**
     * Subtracts 1 recursively until below 1, e.g. 3.5 to 2.5 to 1.5 to 0.5; a negative input is
     * returned unchanged, so -1.5 stays -1.5.
     */
    static float getDecimalPlace(float n){

        if (n>=1){
            return getDecimalPlace(n - 1);   
        }
        else{
            return n;
        }
    }

    /**
     * Drops every occurrence of the seven listed characters and keeps the rest in order, e.g.
     * "a!b#c%d" gives "abcd".
     */
    public static String filterHttpLink(String s){
        String[] arrayFilterHttp = {"!","@","#","$","*","^","%"};
        String ss = "";
        boolean charFiltered;

        int s_l = s.length();
        int a_l = arrayFilterHttp.length;

        for(int i = 0; i<s_l;i++){

            charFiltered = false;

            for(int j = 0; j<a_l;j++){

                //compare character
                if(s.substring(i,i+1).equals(arrayFilterHttp[j])){

                    charFiltered = true;

                }
            }

            //append non-filtered character to string.
            if (!charFiltered){
                ss = ss + s.substring(i,i+1);
            } 
        }

        return ss;
    }

    public static double round(double _value, int _places, int _roundmode) {
        double result = _value;
        // new BigDecimal(double) keeps the exact binary value, so 2.675 rounded to 2 places with
        // half-up gives 2.67, because the stored value is slightly below 2.675. NaN or infinity
        // throws NumberFormatException here.
        BigDecimal temp = new BigDecimal(result);
        temp = temp.setScale(_places, _roundmode);
        result = temp.doubleValue();
        return result;
    }

    /**
     * Removes a leading UTF-8 BOM from the string.
     * @param string the input string.
     * @return the fixed String.
     */
    public static String removeUTF8BOM(String string)
    {
        // Only one leading BOM is removed, and a null string throws.
        if (string.startsWith(UTF8_BOM)) {
            string = string.substring(1);
        }
        return string;
    }

    /**
     * Returns false rather than throwing when no activity matches, so it can be checked before
     * starting the intent.
     */
    public static boolean isIntentAvailable(Context context, String uri) 
    {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        // True when at least one activity can view the given URI, such as "google.streetview:cbll=",
        // through the default category.
        intent.setData(Uri.parse(uri));
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Decodes FOLDER_PATH + imgName at full size; returns null when the file is empty or missing,
     * cannot be decoded, or runs out of memory, with the last two logged.
     */
    public static Bitmap ConvertBitmap(String imgName) {
        Bitmap b = null;
        try {
            File f = new File(FOLDER_PATH + imgName);
            // A missing file also has length 0, so both cases skip decoding and return null.
            if (f.length() == 0) {
                f.delete();
            } else {
                byte[] tempStorage = new byte[16384];
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                // ARGB_8888 uses 4 bytes per pixel, so a 256 by 256 image takes 262,144 bytes;
                // inSampleSize 1 means no downscaling.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inTempStorage = tempStorage;
                FileInputStream fis = new FileInputStream(f);
                try {
                    b = BitmapFactory.decodeStream(fis, null, options);
                } finally {
                    fis.close();
                }
            }
        } catch (OutOfMemoryError o) {
            Log.e(TAG, o.toString());
        } catch (Exception e){
            Log.e(TAG, e.toString());
        }
        return b;
    }

    public static String urlToFilename(String url){
        int start = url.lastIndexOf("/");
        int end = url.length();
        String result = url.substring(start+1, end);
        return result;
    }
    
}
