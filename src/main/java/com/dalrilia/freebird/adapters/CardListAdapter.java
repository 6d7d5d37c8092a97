/*
 * Lists payment cards as RecyclerView rows. Each row has a "bank ••• account" label, a brand image
 * and a selection checkbox. Checking a box writes the new state straight into the matching
 * CardModel, so the list objects themselves carry the selection for callers to read back. Taps
 * elsewhere on a row go to an optional listener along with the row position.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dalrilia.freebird.R;
import com.dalrilia.freebird.model.CardModel;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter<CardListAdapter.ViewHolder> {

    private List<CardModel> cardModels;
    private Context mContext;
    private OnItemClickListener onItemClickListener;
    private String TAG = CardListAdapter.class.getSimpleName();

    public int getItemCount() {
        // A null list counts as empty, so an adapter built with null shows no rows.
        return cardModels == null ? 0 : cardModels.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private CheckBox checkBox;
        private TextView cardName;
        private ImageView cardImage;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
            cardName = (TextView) itemView.findViewById(R.id.card_name);
            cardImage = (ImageView) itemView.findViewById(R.id.card_image);
            // Only the row view gets this listener. The checkbox gets its own listener on each
            // bind.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // The position is read at click time. An exception is printed and the click is
                    // dropped.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public CardListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_cell, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        final CardModel cardModel = cardModels.get(position);
        // For example, bank "Visa" with account "1234" shows "Visa ••• 1234".
        holder.cardName.setText(cardModel.getBankname() + " ••• " + cardModel.getAccount());

        // A new AQuery is made for every bound row, using the context passed to the constructor.
        final AQuery aQuery = new AQuery(mContext);

        // Matching ignores case; a name outside these five shows no image, and a null bank name
        // throws.
        if (cardModel.getBankname().equalsIgnoreCase("Visa"))
            aQuery.id(holder.cardImage).image(R.mipmap.visa_card);

        else if (cardModel.getBankname().equalsIgnoreCase("Mastercard"))
            aQuery.id(holder.cardImage).image(R.mipmap.master_card);

        else if (cardModel.getBankname().equalsIgnoreCase("Discover"))
            aQuery.id(holder.cardImage).image(R.mipmap.discover_card);

        else if (cardModel.getBankname().equalsIgnoreCase("Paypal"))
            aQuery.id(holder.cardImage).image(R.mipmap.paypal_card);

        else if (cardModel.getBankname().equalsIgnoreCase("AmEx"))
            aQuery.id(holder.cardImage).image(R.mipmap.amex_card);

        else
            aQuery.id(holder.cardImage).image(0);

        // The state is set on every bind because a recycled holder may still show the checkbox
        // state of its previous row.
        holder.checkBox.setChecked(cardModels.get(position).isSelected());
        // The listener is replaced on every bind, so a recycled checkbox writes to the model for
        // the position it was last bound to.
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = ((CheckBox) v).isChecked();
                // Looks up the model by the position captured when this row was bound.
                CardModel mCardModel = cardModels.get(position);
                mCardModel.setSelected(isChecked);
            }
        });
    }


    /**
     * The list is held by reference, so selection changes land in the caller's own CardModel
     * objects.
     */
    public CardListAdapter(List<CardModel> cardModels, Context context) {
        this.cardModels = cardModels;
        mContext = context;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int i);
    }


    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
