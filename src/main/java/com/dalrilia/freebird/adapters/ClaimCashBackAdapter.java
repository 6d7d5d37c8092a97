/*
 * Shows claimed offer rides as RecyclerView rows. Each row has the driver's name and picture, ride
 * amount, pay amount, cash-back amount, ride time, a route map image, and a claim button or
 * redeemed label depending on ride status. Each row reads one MyOffersModel, partly from plain
 * fields and partly from JSON objects on the model. Picasso loads images asynchronously into the
 * row's image views. Row taps go to one optional listener.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.controller.Controller;
import com.dalrilia.freebird.model.MyOffersModel;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

import org.w3c.dom.Document;

public class ClaimCashBackAdapter extends RecyclerView.Adapter<ClaimCashBackAdapter.ViewHolder> {

    private List<MyOffersModel> items;
    protected Document doc;
    public static SupportMapFragment gmap;
    private GoogleMap mMap;
    private final Context context;
    private Controller controller;
    private OnItemClickListener onItemClickListener;
    private String TAG = ClaimCashBackAdapter.class.getSimpleName();

    public interface OnItemClickListener {
        /**
         * Row taps from this adapter always pass true for the flag.
         */
        void onItemClick(View view, int pos, boolean isImage);
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtviewUsername;
        public ImageView imgDriver;
        public ImageView mapImage;
        public TextView txtviewDateTime;
        public TextView txtviewMainAmount;
        public TextView txtviewCashBack;
        public TextView txtviewRedeemtime;
        public TextView btnClaimYourCash;
        public TextView txtviewPayAmount;
        public TextView btn_redeemed;


        /**
         * Every view is looked up once here, so binding does not search the view tree again.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            txtviewUsername = (TextView) itemView.findViewById(R.id.lbl_UserName);
            imgDriver = (ImageView) itemView.findViewById(R.id.driverImage);
            mapImage = (ImageView) itemView.findViewById(R.id.mapImage);
            txtviewDateTime = (TextView) itemView.findViewById(R.id.lbl_dateTime);
            txtviewMainAmount = (TextView) itemView.findViewById(R.id.lbl_Main_Amount);
            txtviewCashBack = (TextView) itemView.findViewById(R.id.lbl_cash_back);
            txtviewRedeemtime = (TextView) itemView.findViewById(R.id.lbl_redeem_within);
            btnClaimYourCash = (TextView) itemView.findViewById(R.id.btn_ClaimYourCash);
            txtviewPayAmount = (TextView) itemView.findViewById(R.id.lbl_pay_Amount);
            btn_redeemed = (TextView) itemView.findViewById(R.id.btn_redeemed);
            // Only the whole row gets a click listener; none is set on the claim button here.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // The position is read at click time. An exception is printed and the click is
                    // dropped.
                    onItemClickListener.onItemClick(v, getAdapterPosition(), true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public ClaimCashBackAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.claim_cash_back_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        // Every field below is read inside one try; the first failure (a null field) stops
        // binding, so the rest of the row keeps the values of the recycled row it
        // reused.
        MyOffersModel item = items.get(position);
        try {
            // optString gives empty text for a missing "name" rather than throwing.
            holder.txtviewUsername.setText(item.objDriver.optString("name"));
            // The ride amount is shown only when a receipt object exists. Otherwise the text is
            // cleared so a recycled row does not keep an old amount.
            if (item.uberReceiptObject != null) {
                holder.txtviewMainAmount.setText(item.UberAmount);
            } else {
                holder.txtviewMainAmount.setText("");
            }

            // "Free" in any case shows "Free"; other values get a dollar sign, e.g. "12.50"
            // becomes "$12.50".
            if (!item.payAmount.equalsIgnoreCase("Free")) {
                holder.txtviewPayAmount.setText("$" + item.payAmount);
            } else {
                holder.txtviewPayAmount.setText("Free");
            }

            // For example, offerAmount "5" shows "$5 Cash back".
            holder.txtviewCashBack.setText("$" + item.offerAmount + " Cash back");

            // has guards getString, which throws when the key is absent. Without rideTime, the
            // record's creation date is shown instead.
            if (item.objRideInfo.has("rideTime"))
                holder.txtviewDateTime.setText(item.objRideInfo.getString("rideTime"));
            else
                holder.txtviewDateTime.setText(item.date_created);

            // The placeholder shows while loading, without a picture and if loading fails.
            Picasso.with(context).load(item.objDriver.optString("picture_url", null)).error(R.drawable.account_image).placeholder(R.drawable.account_image).into(holder.imgDriver);
            // The route image loads into mapImage, and the dots drawable shows while it loads or
            // if the load fails.
            Picasso.with(context).load(item.RideRoute).error(R.drawable.dots).placeholder(R.drawable.dots).into(holder.mapImage);

            // Only "pending", in any case, shows the claim button. Any other status, such as
            // "completed", shows the redeemed label. Both visibilities are set every time because
            // rows are recycled.
            if (item.ride_status.equalsIgnoreCase("pending")) {
                holder.btnClaimYourCash.setVisibility(View.VISIBLE);
                holder.btn_redeemed.setVisibility(View.GONE);
            } else {
                holder.btnClaimYourCash.setVisibility(View.GONE);
                holder.btn_redeemed.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * The list is held by reference, not copied.
     */
    public ClaimCashBackAdapter(List<MyOffersModel> items, Context context, Controller controller) {
        this.items = items;
        this.context = context;
        this.controller = controller;
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are shown.
        return items == null ? 0 : items.size();
    }

}
