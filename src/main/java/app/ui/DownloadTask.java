/*
 * Downloads a URL into the public Downloads directory while a horizontal progress dialog shows the
 * percentage, then opens the saved file as an APK install through the app's FileProvider.
 * onPreExecute builds the dialog on the main thread. doInBackground streams the bytes and reports
 * progress. onPostExecute dismisses the dialog and either shows the error text or launches the
 * installer.
 */
package app.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadTask extends AsyncTask<Void, Integer, String> {
    public ProgressDialog progressDialog;
    public Context context;
    public String url, fileName;

    public DownloadTask(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        this.fileName = fileName;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("در حال دریافت...");
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling the dialog cancels the task, so onPostExecute does not run and the
                // installer is not opened.
                DownloadTask.this.cancel(true);
            }
        });
        progressDialog.setMax(100);
        // A null number format hides the current/max text and leaves only the percentage.
        progressDialog.setProgressNumberFormat(null);
        progressDialog.show();
    }

    public void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    public String doInBackground(Void... voids) {

        try {
            URL url2 = new URL(url);

            URLConnection connection = url2.openConnection();
            connection.connect();

            int fileLength = connection.getContentLength();

            // download the file
            try (InputStream inStream = new BufferedInputStream(url2.openStream(), 8192);
                 OutputStream outStream = new FileOutputStream(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName)) {

                // The output is the same Downloads path that onPostExecute later passes to the
                // FileProvider, and an existing file with that name is overwritten.
                byte[] data = new byte[1024];
                long downloaded = 0;
                int count;

                while ((count = inStream.read(data)) != -1) {
                    // downloaded is a long so the percentage product cannot overflow; 300,000 of
                    // 1,200,000 bytes gives 25.
                    downloaded += count;
                    // -1 when the server gives no length
                    if (fileLength > 0) publishProgress((int) ((downloaded * 100) / fileLength));
                    outStream.write(data, 0, count);
                }

                outStream.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // String.valueOf keeps the result non-null even when the exception has no message, so
            // onPostExecute always treats a failure as one.
            return String.valueOf(e.getMessage());
        }

        // A null result is the success signal.
        return null;
    }

    @Override
    public void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (result != null) {
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            return;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context start the viewer, and the read grant lets the
        // receiving app open the content URI.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
