/*
 * Feeds a RecyclerView with the barcode results held by HistoryManager, inflating one item_history
 * row per result and filling it with the result's flag, country name and text. A tap on a row's
 * copy button hands that row's text to the ItemCopyListener given at construction, which decides
 * what copying means.
 */
package com.calvitia.productorigin.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvitia.productorigin.BarcodeResult;
import com.calvitia.productorigin.HistoryManager;
import com.calvitia.productorigin.R;

import java.util.ArrayList;

/**
 * Shows the saved scans, one row each with flag, country name, value and a copy button.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder>
{
    /**
     * Fetched once when the adapter is built. getItemCount and onBindViewHolder both read this
     * same reference, so changes made to that list object show after the next notify call.
     */
    private final ArrayList<BarcodeResult> items = HistoryManager.getInstance().getItems();
    private final ItemCopyListener listener;


    public HistoryAdapter(ItemCopyListener listener)
    {
        this.listener = listener;
    }


    /**
     * The rows show the manager's live list, so after it is emptied they only need redrawing.
     */
    public void clear()
    {
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position)
    {
        final BarcodeResult item = items.get(position);
        holder.flag.setImageResource(item.flagResId);
        holder.country.setText(item.countryNameResId);
        holder.value.setText(item.value);
        // The listener is set again on every bind because rows are recycled. It captures this
        // position's item, so a reused row copies the value it now shows, not one it showed
        // before.
        holder.copyButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onCopy(item.value);
            }
        });
    }

    @Override
    public int getItemCount()
    {
        return items.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder
    {
        final ImageView flag;
        final TextView country;
        final TextView value;
        final View copyButton;

        /**
         * Looks the four views up once per inflated row, so binding only sets their content.
         */
        ViewHolder(View view)
        {
            super(view);
            flag = view.findViewById(R.id.flag);
            country = view.findViewById(R.id.country);
            value = view.findViewById(R.id.value);
            copyButton = view.findViewById(R.id.copy_button);
        }
    }


    // callbacks

    public interface ItemCopyListener
    {
        public void onCopy(String value);
    }
}
