/*
 * Keeps a marker file named new_token in the app's private files directory, with calls to create,
 * check and delete it. Creation uses the Context passed in. The check and the delete read
 * AppInfo's context and return false when it is null.
 */
package app.push;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import util.AppInfo;

public class NewTokenFile {
    private static final String TAG = "NewTokenFile";

    public static boolean deleteNewTokenFile() {
        Log.d(TAG,"deleteNewTokenFile");
        if(AppInfo.getContext()==null){
            return false;
        }
        File file = new File(AppInfo.getContext().getFilesDir(), "new_token");
        if (file.exists()) {
            return file.delete();
        }
        // False here also covers an absent file, so callers can't tell a missing marker from a
        // failed delete.
        return false;
    }

    public static boolean createNewTokenFile(Context context) {
        Log.d(TAG,"createNewTokenFile");
        if (context == null) {
            return false;
        }
        File file = new File(context.getFilesDir(), "new_token");
        try {
            // createNewFile returns false when the marker already exists, not only on error.
            return file.createNewFile(); //创建文件
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean hasNewTokenFile(){
        if(AppInfo.getContext()==null){
            return false;
        }
        File file = new File(AppInfo.getContext().getFilesDir(), "new_token");
        return file.exists();
    }
}
