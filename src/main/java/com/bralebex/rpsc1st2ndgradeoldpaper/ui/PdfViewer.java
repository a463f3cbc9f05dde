/*
 * Shows a header and, unless the "link" extra is "---_---", a tappable link that opens in a
 * browser. It builds a PDF URL from APIClient.BASE_URL and the "id" extra, then fetches it in
 * RetrievePDFfromUrl while a LoaderNew dialog is visible. The background task opens the connection
 * and keeps a buffered stream only on HTTP 200. onPostExecute dismisses the loader.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.APIClient;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.LoaderNew;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class PdfViewer extends BaseActivity {
    ImageView goBackBtn;
    TextView txt_link, txt_header_title,txt_link_ad;
    LoaderNew loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer);
        txt_link = findViewById(R.id.txt_link);
        txt_header_title = findViewById(R.id.txt_header_title);
        goBackBtn = findViewById(R.id.goBackBtn);
        txt_link_ad = findViewById(R.id.txt_link_ad);

        goBackBtn.setOnClickListener(view -> onBackPressed());

        txt_header_title.setText(getIntent().getStringExtra("name"));


        loader = new LoaderNew(mContext);
        loader.show();

        // The "link" extra is expected to be present; the value "---_---" means there is no link
        // and hides both link views.
        if(getIntent().getStringExtra("link").equals("---_---")){
            txt_link.setVisibility(View.GONE);
            txt_link_ad.setVisibility(View.GONE);
        }else {
            txt_link.setVisibility(View.VISIBLE);
            txt_link_ad.setVisibility(View.VISIBLE);
            txt_link.setOnClickListener(view -> {
                String link = getIntent().getStringExtra("link");
                // Any text containing "http" passes, including https links; other text, such as
                // "abc", shows the toast instead of launching a viewer.
                if(link.contains("http") || link.contains("https")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "Link Not Found!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // For example, an id of "a.pdf" gives BASE_URL followed by "public/uploads/pdf/a.pdf".
        String pdfUrl = APIClient.BASE_URL + "public/uploads/pdf/" +getIntent().getStringExtra("id") ;
        Log.e("PATH", pdfUrl);
        new RetrievePDFfromUrl().execute(pdfUrl);

    }

    /**
     * Runs the request off the main thread; execute passes the URL in as strings[0].
     */
    class RetrievePDFfromUrl extends AsyncTask<String, Void, InputStream> {

        @Override
        protected InputStream doInBackground(String... strings) {
            InputStream inputStream = null;
            try {

                URL url = new URL(strings[0]);

                HttpURLConnection urlConnection = (HttpsURLConnection) url.openConnection();

                // getResponseCode sends the request; for any code other than 200 the stream stays
                // null.
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    inputStream = new BufferedInputStream(urlConnection.getInputStream());

                }
                // Nothing reads the stream, so the connection is released here, off the main thread.
                urlConnection.disconnect();

            } catch (IOException e) {

                // IOException covers malformed URLs, since MalformedURLException is a subclass, as
                // well as connection failures.
                toast(e.getMessage());
                loader.dismiss();
                e.printStackTrace();
                return null;

            }

            return inputStream;

        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Runs on the main thread whether or not a stream came back, so the loader closes on
            // every path that reaches it.
            loader.dismiss();
        }
    }
}
