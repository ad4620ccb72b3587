package lk.bhasha.helakuru.util;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Utility class which provide general useful methods
 */
@SuppressWarnings("WeakerAccess")
public class AndroidUtil {

    /**
     * Method to check the internet connection availability
     *
     * @param context {@link Context}
     * @return true if available, false otherwise
     */
    public static boolean isNetworkAvailable(Context context) {
        // Only connected WIFI or MOBILE networks count. Other types, such as ethernet, give false.
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        for (NetworkInfo networkInfo : info) {
            if (networkInfo != null) {
                if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI") &&
                        networkInfo.isConnected()) || (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") &&
                        networkInfo.isConnected())) {
                    Log.d("AndroidUtil", "Helakuru : Network Availability " + true);
                    return true;
                }
            }
        }
        Log.d("AndroidUtil", "Helakuru : Network Availability " + false);
        return false;
    }

    /**
     * Method to get the drawable resource
     *
     * @param resourceID int, ID of the resource
     * @param context    {@link Context}
     * @return {@link Drawable}
     */
    @SuppressWarnings("deprecation")
    public static Drawable getDrawable(Context context, int resourceID) {
        // From API 22 this uses the overload with an explicit theme, passing no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            return context.getResources().getDrawable(resourceID, null);
        } else {
            return context.getResources().getDrawable(resourceID);
        }
    }

    public static boolean allowDeviceRendering() {
        // True on API 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Get the noted font size from the shared preference
     *
     * @param context {@link Context}
     * @return int the value of the font size
     */
    public static int getFontSize(Context context) {
        // Returns 22 when no font size has been saved.
        return Utils.getSharedPreference(context, "72d016bc-e62a-11eb-ba80-0242ac130004").getInt("font_size", 22);
    }

    /**
     * Method to set drawable background to view
     *
     * @param destinationView     {@link View} to add background to
     * @param ninePatchBackground {@link Drawable}, background to set
     */
    @SuppressWarnings("deprecation")
    public static void setViewBackground(View destinationView, Drawable ninePatchBackground) {
        // setBackground exists only from API 16; older devices use the deprecated setter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            destinationView.setBackground(ninePatchBackground);
        } else {
            destinationView.setBackgroundDrawable(ninePatchBackground);
        }
    }


    /**
     * Method to detect the width of the screen
     *
     * @return int width value
     */
    public static int getScreenWidth(Context context) {
        // Width in pixels of the default display. Returns 0 when no window manager is available.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = 0;
        if (wm != null) {
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            width = size.x;
        }
        return width;
    }

    /**
     * write object to file
     */
    public static void writeOnFile(Context context, String filename, Object object) {
        // A null context writes nothing. MODE_PRIVATE replaces any existing file. The object must
        // be Serializable, otherwise writeObject throws an IOException, which is only printed.
        if (context != null) {
            try {
                FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
                ObjectOutputStream os = new ObjectOutputStream(outputStream);
                os.writeObject(object);
                os.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * read object from file
     */
    public static Object readFromFile(Context context, String filename) {
        // Returns null for a null context, a missing file, or any read or class error, so callers
        // must null-check and cast.
        Object obj = null;
        if (context != null) {
            try {
                FileInputStream fis = context.openFileInput(filename);
                ObjectInputStream is = new ObjectInputStream(fis);
                obj = is.readObject();
                is.close();
                fis.close();
            } catch (IOException | ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    public static int getConnectionProvider(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = connectivity.getAllNetworkInfo();
        // Returns the type of the first connected WIFI or MOBILE entry in array order, so wifi is
        // not preferred over mobile.
        for (NetworkInfo networkInfo : info) {
            if (networkInfo != null) {
                if ((networkInfo.getTypeName().equalsIgnoreCase("WIFI") &&
                        networkInfo.isConnected())) {
                    return ConnectivityManager.TYPE_WIFI;
                } else if ((networkInfo.getTypeName().equalsIgnoreCase("MOBILE") &&
                        networkInfo.isConnected())) {
                    return ConnectivityManager.TYPE_MOBILE;
                }
            }
        }
        // no connected network
        return -1;
    }
}
