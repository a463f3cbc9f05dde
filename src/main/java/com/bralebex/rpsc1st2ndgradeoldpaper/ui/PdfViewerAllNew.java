/*
 * Displays a PDF inline with the PdfRendererView library. The URL is built from APIClient.BASE_URL
 * and the "id" extra, the same way as in PdfViewer, and passed to initWithUrl together with the
 * activity's coroutine scope and a Lifecycle wrapper. A link row appears only when AppData holds a
 * non-empty "TEST_LINK". A loader overlay is hidden after a fixed two seconds, whatever the
 * download state.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwnerKt;

import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.APIClient;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.LoaderNew;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.AppData;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.rajat.pdfviewer.HeaderData;
import com.rajat.pdfviewer.PdfRendererView;

public class PdfViewerAllNew extends BaseActivity {

    PdfRendererView pdfView;
    TextView  txt_header_title, txt_link,txt_link_ad;
    LinearLayout loader_layout;
    ImageView goBackBtn;
    /**
     * Wrapper that reports this activity's lifecycle state to the PDF view.
     */
    Lifecycle lifecycle;
    LifecycleCoroutineScope lifecycleCoroutineScope;
    LoaderNew loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_viewer_all_new);
        pdfView = findViewById(R.id.pdfView);
        txt_header_title = findViewById(R.id.txt_header_title);
        txt_link = findViewById(R.id.txt_link);
        goBackBtn = findViewById(R.id.goBackBtn);
        txt_link_ad = findViewById(R.id.txt_link_ad);

        // Shown immediately and hidden by the delayed runnable at the end of onCreate.
        loader_layout = findViewById(R.id.loader_layout);
        loader_layout.setVisibility(View.VISIBLE);

        // Pdf View library requires a lifecycleCoroutineScope and a lifecycle object
        lifecycleCoroutineScope = LifecycleOwnerKt.getLifecycleScope(this);
        // Only getCurrentState delegates to the activity; addObserver and removeObserver do
        // nothing, so the library sees the state when it asks but receives no lifecycle events.
        lifecycle = new Lifecycle() {
            @Override
            public State getCurrentState() {
                return PdfViewerAllNew.this.getLifecycle().getCurrentState();
            }

            @Override
            public void addObserver(@NonNull LifecycleObserver observer) {

            }

            @Override
            public void removeObserver(@NonNull LifecycleObserver observer) {

            }
        };

        // An empty stored link hides both link views; any other value shows them and sets the
        // click handler.
        if(AppData.getString(mContext,"TEST_LINK").equals("")){
            txt_link.setVisibility(View.GONE);
            txt_link_ad.setVisibility(View.GONE);
        }else {
            txt_link.setVisibility(View.VISIBLE);
            txt_link_ad.setVisibility(View.VISIBLE);
            txt_link.setOnClickListener(view -> {
                String link = AppData.getString(mContext,"TEST_LINK");
                // Any text containing "http" passes, https included; anything else shows the
                // toast.
                if(link.contains("http") || link.contains("https")){
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    startActivity(intent);
                }else {
                    Toast.makeText(mContext, "Link Not Found!", Toast.LENGTH_SHORT).show();
                }
            });
        }

        goBackBtn.setOnClickListener(view -> onBackPressed());

        txt_header_title.setText(getIntent().getStringExtra("name"));


        String pdfUrl = APIClient.BASE_URL + "public/uploads/pdf/" +getIntent().getStringExtra("id") ;
        // An empty HeaderData adds no custom request headers to the download.
        pdfView.initWithUrl(
                pdfUrl,
                new HeaderData(),
                lifecycleCoroutineScope,
                lifecycle
        );

        // The overlay hides after 2000 ms on a timer rather than when the PDF finishes loading;
        // the no-argument Handler binds to the current thread's looper, which is the main thread
        // inside onCreate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loader_layout.setVisibility(View.GONE);
            }
        }, 2000);
    }
}
