/*
 * Static helpers for an Android app: they check network and GPS state, write, read and delete text
 * files in the app's private files directory, and decide whether a cached file is older than one
 * minute. readTextFile drains any stream into a string. isOnline also shows a toast when there is
 * no connection. File errors are printed, logged or swallowed rather than thrown, so callers must
 * check results such as a null read.
 */
package com.belbetra.aoglp20.Utils;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import com.belbetra.aoglp20.R;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Date;

public class Utils {

    public static boolean isConnected(Context ctx) {
        ConnectivityManager conMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        // All three conditions must hold; with no active network the null check returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable();
    }

    public static boolean isGPSConnected(Context ctx){
        LocationManager locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return gpsEnabled;
    }

    public static void saveFileInternal(Context ctx, String body, String filename)
    {

        File newfile = new File(ctx.getFilesDir(), filename);
        // Any earlier file is removed first, so the write starts from an empty file; the delete
        // result is ignored when no file exists.
        newfile.delete();
        try {
            // Write to the file using OutputStreamWriter
            OutputStreamWriter fout = new OutputStreamWriter(ctx.openFileOutput(filename, ctx.MODE_PRIVATE));

            fout.write(body);

            fout.close();

        } catch (Exception e) {
            e.printStackTrace();
            // The caller gets no signal of a failed write; the error only appears in the log.
            Log.e("Ficheros", "Error al escribir fichero desde memoria interna");

        }
    }

    public static String readFileInternal(Context ctx, String filename)
    {

        StringBuffer buffer = new StringBuffer();
        String Read = null;

        try
        {
            FileInputStream fis;

            fis = ctx.openFileInput(filename);

            BufferedReader reader =
                    new BufferedReader(new InputStreamReader(fis));

            if (fis != null) {
                // readLine strips line breaks, so lines are joined with no separator: a file
                // holding "a\nb" reads back as "ab".
                while ((Read = reader.readLine()) != null) {
                    buffer.append(Read);
                }
                Read = new String(buffer);
            }

            fis.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }
        // Null when the file cannot be opened or read; an existing empty file gives "" because the
        // buffer is converted even when the loop adds nothing.
        return Read;
    }

    public static String readTextFile(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len;
        try {
            // Copies in 1024-byte chunks until read returns -1; an IOException stops the copy and
            // the bytes read so far are returned, with the streams left open.
            while ((len = inputStream.read(buf)) != -1) {
                outputStream.write(buf, 0, len);
            }
            outputStream.close();
            inputStream.close();
        } catch (IOException e) {
        }
        return outputStream.toString();
    }

    public static void deleteFileInternal(Context ctx, String filename)
    {
        File newfile = new File(ctx.getFilesDir(), filename);
        newfile.delete();
    }

    public static boolean checkFileNeedRefresh(Context ctx, String filename)
    {
        boolean needRefresh = true;
        int minutos_refresco = 1;

        File file = new File(ctx.getFilesDir(), filename);

        if (file.exists()) {
            Date curdate = new Date();
            Date filedate = new Date(file.lastModified());
            // Age in whole minutes, truncated: a file written 59 seconds ago gives 0 and counts as
            // fresh, while one written 90 seconds ago gives 1 and needs a refresh. A missing file
            // always needs a refresh.
            long minutos = (curdate.getTime() - filedate.getTime())/1000/60;
            if (minutos < minutos_refresco) needRefresh=false;
        }
        return needRefresh;
    }

    public static boolean isOnline(Activity activtiy) {
        boolean connectionIsUp = true;

        ConnectivityManager cm = (ConnectivityManager)activtiy.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Unlike isConnected, this does not test isAvailable, and it tells the user with a long
        // toast when offline.
        if (netInfo == null || !netInfo.isConnected()) {
            Toast.makeText(activtiy, activtiy.getResources().getString(R.string.toast_conection_error), Toast.LENGTH_LONG).show();
            connectionIsUp = false;
        }
        return connectionIsUp;
    }


}
