/*
 * Uploads a file as a multipart POST while a progress dialog shows the percentage, and on success
 * records it as a new Lesson in shared state held on Global. onPreExecute builds the dialog.
 * doInBackground writes a metadata part, the file part header, the file bytes and the closing
 * boundary, then returns "pass" or "fail". onPostExecute acts on that result on the main thread.
 */
package app.ui;

import ali.rezaee.teacherz.Global;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.widget.Toast;

import app.models.Lesson;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadTask extends AsyncTask<Void, Integer, String> {
    public Context context;
    public ProgressDialog progressDialog;
    public String url;
    public File file;
    public String fileName, title, subTitle, length;
    public int kind;
    public long profileId;

    public UploadTask(Context context, String url, File file, String fileName, String title, String subTitle, String length, int kind, long profileId) {
        this.context = context;
        this.url = url;
        this.file = file;
        this.fileName = fileName;
        this.title = title;
        this.subTitle = subTitle;
        this.length = length;
        this.kind = kind;
        this.profileId = profileId;
    }

    @Override
    public void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("در حال ارسال...");
        this.progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling the dialog cancels the task, so AsyncTask calls the empty onCancelled
                // instead of onPostExecute, and nothing is added or shown.
                UploadTask.this.cancel(true);
            }
        });
        progressDialog.setMax(100);
        progressDialog.setProgressNumberFormat(null);
        progressDialog.show();
    }

    @Override
    public String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream;
        // Stays "fail" unless the server answers 200 or 201; an exception also leaves it "fail".
        String response = "fail";

        byte[] buffer;
        int maxBufferSize = 1024;

        try {
            // This static setting turns off redirect following for every HttpURLConnection created
            // later in the process. A redirect reply is then neither 200 nor 201, so it counts as
            // a failure.
            HttpURLConnection.setFollowRedirects(false);
            URL url2 = new URL(url);
            connection = (HttpURLConnection) url2.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------boundary");

            // Allow Outputs
            connection.setDoOutput(true);

            String metadata = "-----------------------------boundary\r\n" +
                    "Content-Disposition: form-data; name=\"uploaded_file\"; filename=\"" +
                    fileName +
                    "\"\r\n" +
                    "Content-Type: application/x-www-form-urlencoded\r\n" +
                    "Content-Transfer-Encoding: binary\r\n";
            // file size plus the closing boundary line
            long metadataLength = file.length() + 43;

            String contentLength = "Content-length: " + metadataLength + "\r\n";
            metadata += contentLength;
            metadata += "\r\n";

            // The file part header built above is placed after a "metadata" part, so the body
            // runs: metadata part, file part header, file bytes, closing boundary.
            metadata = "-----------------------------boundary\r\n" +
                    "Content-Disposition: form-data; name=\"metadata\"\r\n" +
                    "\r\n" +
                    "\r\n" +
                    metadata;
            // The declared length counts one byte per char of the header text, which matches
            // writeBytes writing the low byte of each char.
            metadataLength += metadata.length();

            connection.setRequestProperty("Content-length", "" + metadataLength);
            // Fixed-length streaming sends the body without buffering it all, and the bytes
            // written must match this count exactly.
            connection.setFixedLengthStreamingMode((int) metadataLength);
            connection.connect();

            outputStream = new DataOutputStream(connection.getOutputStream());

            outputStream.writeBytes(metadata);
            outputStream.flush();

            buffer = new byte[maxBufferSize];
            int byteRead;
            int byteWritten = 0;
            BufferedInputStream fis = new BufferedInputStream(new FileInputStream(file));
            while ((byteRead = fis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, byteRead);
                outputStream.flush();
                byteWritten += byteRead;
                // The 100L makes the product a long so it cannot overflow; 512 KB sent of 2048 KB
                // gives 25.
                publishProgress((int) ((byteWritten * 100L) / file.length()));
            }
            fis.close();

            String foot = "\r\n-----------------------------boundary--\r\n";
            outputStream.writeBytes(foot);
            outputStream.flush();
            outputStream.close();

            if (connection.getResponseCode() == 200 || connection.getResponseCode() == 201) {
                response = "pass";
            }

            return response;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) connection.disconnect();
        }

        return response;

    }

    @Override
    public void onPostExecute(String result) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (result.equals("pass")) {
            // On success this closes the screen held in Global.addFieldsActivity, appends the new
            // lesson to the shared list, refreshes that list's adapter and sets the profileChanged
            // flag.
            Global.addFieldsActivity.finish();
            Global.teachSampleList.add(new Lesson(profileId, kind, fileName, title, subTitle, length, "Temporary"));
            Global.teachSampleAdapter.notifyDataSetChanged();
            Global.profileChanged = true;
        } else
            Toast.makeText(context, "مشکلی پیش آمد! دوباره امتحان کنید.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onProgressUpdate(Integer... progress) {
        progressDialog.setProgress(progress[0]);
    }

    @Override
    public void onCancelled() {

    }
}
