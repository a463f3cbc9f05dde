/*
 * Shows fetched PDF rows in a RecyclerView, each as a name in an item_pdf row. Tapping a row opens
 * PdfViewerAllNew with the row's PDF file name under "id" and its display name under "name". The
 * adapter holds the list reference it is given, so changes to that list appear only after the
 * owner notifies the adapter.
 */
package com.bralebex.rpsc1st2ndgradeoldpaper.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bralebex.rpsc1st2ndgradeoldpaper.ApiServices.ApiModel.PdfListData;
import com.bralebex.rpsc1st2ndgradeoldpaper.R;
import com.bralebex.rpsc1st2ndgradeoldpaper.ui.PdfViewerAllNew;

import java.util.List;

public class PdfListAdapter extends RecyclerView.Adapter<PdfListAdapter.ViewHolder> {

    List<PdfListData.Datum> list;
    Context context;

    public PdfListAdapter(List<PdfListData.Datum> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PdfListData.Datum item = list.get(position);
        holder.txt_pdf_name.setText(item.getName());
        // The listener is set anew on each bind, so a recycled row opens the item it shows now,
        // not one it showed before.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, PdfViewerAllNew.class);
            intent.putExtra("id", item.getPdf());
            intent.putExtra("name", item.getName());
            // The application context has no task of its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives zero rows; the list must not be null.
        return list.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_pdf_name;

        ViewHolder(View itemView) {
            super(itemView);
            // The view is looked up once per holder, so binding does not search the row again.
            txt_pdf_name = itemView.findViewById(R.id.txt_pdf_name);
        }
    }
}
