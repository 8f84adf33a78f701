/*
 * Writes and reads whole text files by name in the app's private files directory, encoding UTF-8
 * both ways. Each call goes through the context given to the constructor.
 */
package com.app.tmediaa.jahan_mashin.general;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text files in the app's private storage.
 */
public class FileUtilities {

    private Context context;

    public FileUtilities(Context context) {
        this.context = context;
    }

    public void writeToFile(String name, String text) {
        // MODE_PRIVATE replaces any earlier content rather than appending; a failed write is only
        // printed.
        try (FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE)) {
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's text, or null when it is missing or can't be read.
     */
    public String readFromFile(String name) {
        try (FileInputStream in = context.openFileInput(name)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1 at end of file.
            for (int n; (n = in.read(buffer)) != -1; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } catch (IOException e) {
            // A missing file throws FileNotFoundException, which is an IOException, so it ends
            // here as well.
            return null;
        }
    }
}
