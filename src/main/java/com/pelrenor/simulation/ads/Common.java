/*
 * Static helpers for checking whether a package is installed, taking the value after "=" in a URL,
 * and showing a policy dialog. The dialog's HTML text is read from the html.txt asset decoded as
 * UTF-16.
 */
package com.pelrenor.simulation.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pelrenor.simulation.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class Common {

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
     * what yields false.
     */
    public static boolean appInstalledOrNot(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(packageName, 0);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }
    /**
     * Returns the text between the first and second "=". For example, "a?id=b" gives "b". A URL
     * without "=" throws ArrayIndexOutOfBoundsException.
     */
    public static String getPackageName(String url) {
        String[] str = url.split("=");
        return str[1];

    }

    /**
     * The context is cast to Activity, so it must be one. An IOException while reading the asset
     * is swallowed, and then no dialog is shown.
     */
    public static void showPolicy(final Context c) {

        try
        {

            final Dialog dialog = new Dialog(c,android.R.style.Theme_DeviceDefault_Light_Dialog_MinWidth);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.layout_policy);
            dialog.setCancelable(true);
            Button gotIt = dialog.findViewById(R.id.gotIt);
            TextView tvPolicy=dialog.findViewById(R.id.textView);

            tvPolicy.setText(Html.fromHtml(readFromAssets(c)));
            gotIt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
            // Showing a dialog over a finishing activity can fail with a bad window token, so that
            // case is skipped.
            if(!((Activity)c).isFinishing())
                dialog.show();
        }
        catch(IOException e)
        {
        }

    }

    /**
     * Lines are joined with no separator, so the HTML markup alone must supply any layout.
     */
    private static String readFromAssets(Context c) throws IOException {
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(c.getAssets().open("html.txt"),
                        Charset.forName("UTF-16")));
        StringBuilder sb = new StringBuilder();
        String mLine = reader.readLine();
        while (mLine != null) {
            sb.append(mLine); // process line
            mLine = reader.readLine();
        }
        reader.close();
        return sb.toString();
    }


}
