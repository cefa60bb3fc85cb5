/*
 * Resolves absolute paths for one text model file and one speech model file under files/baiduTTS.
 * The speech file is chosen by voice code, and any unknown code falls back to the female file. A
 * file is copied from assets only when it does not yet exist, through a temporary file renamed
 * into place, so an interrupted copy never leaves a partial model under the final name. The
 * constructor does all the I/O and throws IOException when the folder cannot be made or the rename
 * fails.
 */
package com.fendarix.wyapps.student.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The offline model files of one voice ("F", "M", "X" or "Y") in the app's files folder. A model
 * the app ships in its assets is copied there once; the paths are given either way.
 */
public class OfflineResource {

    public static final String VOICE_FEMALE = "F";
    public static final String VOICE_MALE = "M";
    public static final String VOICE_DUYY = "Y";
    public static final String VOICE_DUXY = "X";

    private static final String TEXT_MODEL = "bd_etts_text.dat";

    private final String textFilename;
    private final String modelFilename;

    public OfflineResource(Context context, String voiceType) throws IOException {
        File dir = new File(context.getFilesDir(), "baiduTTS");
        // isDirectory is tested rather than exists, so a plain file with this name makes mkdirs
        // fail and the constructor throw.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        String model;
        if (VOICE_MALE.equals(voiceType)) {
            model = "bd_etts_speech_male.dat";
        } else if (VOICE_DUYY.equals(voiceType)) {
            model = "bd_etts_speech_duyy.dat";
        } else if (VOICE_DUXY.equals(voiceType)) {
            model = "bd_etts_speech_duxy.dat";
        } else {
            // Null and unrecognised codes, for example "Z", get the female model.
            model = "bd_etts_speech_female.dat";
        }
        textFilename = copyFromAssets(context.getAssets(), TEXT_MODEL, dir);
        modelFilename = copyFromAssets(context.getAssets(), model, dir);
    }

    private static String copyFromAssets(AssetManager assets, String name, File dir) throws IOException {
        File dest = new File(dir, name);
        if (!dest.exists()) {
            InputStream in;
            try {
                in = assets.open(name);
            } catch (IOException notShipped) {
                // An asset that is not shipped still yields the path even though nothing is there;
                // callers get a path either way.
                return dest.getAbsolutePath();
            }
            File tmp = new File(dir, name + ".tmp");
            // try-with-resources takes over the asset stream opened above and closes both streams
            // before the rename.
            try (InputStream is = in; OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // A failed rename leaves the .tmp file behind; a later run overwrites it, because
            // FileOutputStream truncates an existing file.
            if (!tmp.renameTo(dest)) {
                throw new IOException("cannot rename " + tmp);
            }
        }
        return dest.getAbsolutePath();
    }

    public String getTextFilename() {
        return textFilename;
    }

    public String getModelFilename() {
        return modelFilename;
    }
}
