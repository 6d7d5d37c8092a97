/*
 * Shows Uber price estimates, one row per PriceEstimate taken from a PriceEstimatesResponse. Each
 * row is a single line joining the product's display name, its estimate text and the trip duration
 * in whole minutes. Taps on a row go to an optional OnItemClickListener with the holder's adapter
 * position.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.uber.sdk.rides.client.model.PriceEstimate;
import com.uber.sdk.rides.client.model.PriceEstimatesResponse;

import java.util.List;

public class UberProductsAdapter extends RecyclerView.Adapter<UberProductsAdapter.ViewHolder> {


    private final Context mContext;
    private OnItemClickListener onItemClickListener;
    private List<PriceEstimate> priceEstimateList;
    private String TAG = UberProductsAdapter.class.getSimpleName();

    public UberProductsAdapter(Context mContext, PriceEstimatesResponse priceEstimatesResponse) {

        // The response itself must be non-null; a null prices list is tolerated because
        // getItemCount treats it as empty.
        this.priceEstimateList = priceEstimatesResponse.getPrices();
        this.mContext = mContext;
    }


    @Override
    public UberProductsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.uber_single_product_view, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        PriceEstimate priceEstimate = priceEstimateList.get(position);
        // Integer division truncates the duration, so 150 becomes "2 min" and anything under 60
        // becomes "0 min".
        holder.productname.setText(priceEstimate.getDisplayName() + " " + priceEstimate.getEstimate() + " trip " + priceEstimate.getDuration() / 60 + " min");

    }

    public void setOnItemClickListener(final UberProductsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never called and never reads the
        // null list.
        return priceEstimateList == null ? 0 : priceEstimateList.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public class ViewHolder

            extends RecyclerView.ViewHolder

            implements View.OnClickListener {

        TextView productname;

        public ViewHolder(View itemView) {
            super(itemView);
            productname = (TextView) itemView.findViewById(R.id.uber_product_name_text_view);
            itemView.setOnClickListener(this);
        }

        // Handles the row being clicked
        @Override
        public void onClick(View v) {


            try {
                if (onItemClickListener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) if the row is being removed, and
                    // it is forwarded as is.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                // Exceptions from the listener are printed and swallowed.
                e.printStackTrace();
            }

        }
    }

}
