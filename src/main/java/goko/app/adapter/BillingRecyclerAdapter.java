/*
 * Shows billing items as rows with a name, a price and a numbered icon, and reports row taps with
 * their position to a RecyclerViewClickListener. Purchased items are labeled as already bought and
 * their rows are disabled. The caller owns the list and the adapter only reads it.
 */
package goko.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import goko.app.R;
import goko.app.interfaces.RecyclerViewClickListener;
import goko.app.model.BillingItem;

import java.util.List;

public class BillingRecyclerAdapter extends RecyclerView.Adapter<BillingRecyclerAdapter.AppInfoViewHolder> {

    private final Context context;
    private final List<BillingItem> billingItemList;
    private final RecyclerViewClickListener itemListener;

    public BillingRecyclerAdapter(Context context, List<BillingItem> billingItemList, RecyclerViewClickListener itemListener) {
        this.context = context;
        this.billingItemList = billingItemList;
        this.itemListener = itemListener;
    }

    @Override
    public AppInfoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_billingview, viewGroup, false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppInfoViewHolder detailViewHolder, int i) {

        BillingItem billingItem = billingItemList.get(i);

        try {
            // Removes the store_name string from the title. If that throws, for example when
            // getTitle returns null, the raw title is shown instead.
            detailViewHolder.textViewName.setText(billingItem.getTitle().replace(context.getString(R.string.store_name), ""));
        } catch (Exception e) {
            detailViewHolder.textViewName.setText(billingItem.getTitle());
        }

        // Both branches set the enabled state and the color, so a recycled row never keeps a
        // previous item's state. A disabled row does not run its click listener on touch.
        if (billingItem.isPurchased()) {
            detailViewHolder.itemView.setEnabled(false);
            detailViewHolder.textViewPrice.setText(context.getString(R.string.purchased_already));
            detailViewHolder.textViewPrice.setTextColor(Color.RED);
        } else {
            detailViewHolder.itemView.setEnabled(true);
            detailViewHolder.textViewPrice.setText(billingItem.getPrice());
            detailViewHolder.textViewPrice.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        }

        // Positions 0 to 4 get icons numbered one to five; other positions set no drawable here.
        switch (i) {
            case 0:
                detailViewHolder.imageViewLogo.setImageResource(R.drawable.ic_looks_one_black_24dp);
                break;
            case 1:
                detailViewHolder.imageViewLogo.setImageResource(R.drawable.ic_looks_two_black_24dp);
                break;
            case 2:
                detailViewHolder.imageViewLogo.setImageResource(R.drawable.ic_looks_3_black_24dp);
                break;
            case 3:
                detailViewHolder.imageViewLogo.setImageResource(R.drawable.ic_looks_4_black_24dp);
                break;
            case 4:
                detailViewHolder.imageViewLogo.setImageResource(R.drawable.ic_looks_5_black_24dp);
                break;
        }

        // Set Image active color
        detailViewHolder.imageViewLogo.setColorFilter(ResourcesCompat.getColor(context.getResources(), R.color.colorPrimary, null), PorterDuff.Mode.SRC_IN);
    }

    @Override
    public int getItemCount() {
        return billingItemList.size();
    }

    class AppInfoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView textViewName;
        TextView textViewPrice;
        ImageView imageViewLogo;

        AppInfoViewHolder(View view) {
            super(view);

            textViewName = (TextView) view.findViewById(R.id.textview_name);
            textViewPrice = (TextView) view.findViewById(R.id.textview_price);
            imageViewLogo = (ImageView) view.findViewById(R.id.imageview_logo);

            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports the row's position as currently laid out, which is its index in
            // billingItemList.
            itemListener.recyclerViewListClicked(v, this.getLayoutPosition());
        }
    }
}
