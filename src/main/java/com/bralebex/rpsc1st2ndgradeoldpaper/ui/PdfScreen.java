/*
 * Lists the PDFs of one sub-category. onCreate reads the "csid" and "name" extras, shows the name
 * as the title, and calls pdfList. pdfList sends the category, sub-category and app ids stored in
 * AppData together with csid. A non-cancelable loader stays up until the callback, which fills the
 * RecyclerView when the body's status is 200 and otherwise shows a snack bar message.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.ui;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.APIClient;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.APIInterface;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.ApiModel.PdfListData;
import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.Loader;
import com.bralebex.rpsc1st2ndgradeoldpaper.DataBase.AppData;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.bralebex.rpsc1st2ndgradeoldpaper.adapters.PdfListAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PdfScreen extends BaseActivity {

    RecyclerView pdf_recyclerView;
    ImageView img_back_arrow;
    TextView txt_cat_title;
    /**
     * Last response body, kept in a field so the anonymous callback can assign it.
     */
    PdfListData result;
    String csid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pdf_screen);

        pdf_recyclerView = findViewById(R.id.pdf_recyclerView);
        img_back_arrow = findViewById(R.id.img_back_arrow);
        txt_cat_title = findViewById(R.id.txt_cat_title);

        // Sent as the third argument of pdfList; it is null if the launching intent omits it.
        csid = getIntent().getStringExtra("csid");

        txt_cat_title.setText(getIntent().getStringExtra("name"));

        img_back_arrow.setOnClickListener(view -> onBackPressed());

        pdfList();

    }


    private void pdfList() {

        Loader loader = new Loader(mContext);
        // The user cannot dismiss the loader, so it closes only through onResponse or onFailure.
        loader.setCancelable(false);
        loader.setCanceledOnTouchOutside(false);
        loader.show();

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<PdfListData> call = apiService.pdfList(
                AppData.getString(mContext, "Cat_ID"),
                AppData.getString(mContext, "Sub_Cat_ID"),
                csid,
                AppData.getString(mContext, "APP_ID")
        );

        call.enqueue(new Callback<PdfListData>() {
            @Override
            public void onResponse(@NonNull Call<PdfListData> call, @NonNull Response<PdfListData> response) {
                loader.dismiss();
                // isSuccessful covers HTTP 2xx only; the body's own status field is a second
                // check, so an HTTP 200 reply with another status still shows the server's
                // message.
                if (response.isSuccessful()) {
                    result = response.body();
                    Log.e("Home", String.valueOf(response.body()));
                    Log.e("Response : ", new Gson().toJson(response.body()));

                    if (result.getStatus() == 200) {
                        PdfListAdapter adapter = new PdfListAdapter(result.getData(), getApplicationContext());
                        pdf_recyclerView.setAdapter(adapter);
                        // The RecyclerView lays out items only once both the adapter and the
                        // layout manager are present, so setting the adapter first is fine.
                        pdf_recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
                        adapter.notifyDataSetChanged();
                    } else {
                        showSnackBar(result.getMessage());
                    }
                } else {
                    showSnackBar(getString(R.string.error_msg));
                }
            }

            @Override
            public void onFailure(@NonNull Call<PdfListData> call, @NonNull Throwable t) {
                loader.dismiss();
                showSnackBar(getString(R.string.something_went_wrong));
            }
        });
    }
}
