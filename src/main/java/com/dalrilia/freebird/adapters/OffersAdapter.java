/*
 * Lists offer categories in RecyclerView rows. Each row gets an icon chosen by category name, and
 * the CategoryModel is handed to the data-bound layout. The adapter reads the constructor's list
 * directly by position and does no filtering. Taps report only the row position to one optional
 * listener.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.databinding.OfferRowBinding;
import com.dalrilia.freebird.model.CategoryModel;

import java.util.List;

public class OffersAdapter extends RecyclerView.Adapter<OffersAdapter.ViewHolder> {

    /**
     * Held by reference, so changes made by the caller show after a notify call.
     */
    private List<CategoryModel> mCategoryModelList;
    private OnItemClickListener onItemClickListener;
    private final Context mContext;


    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }

    /**
     * Neither the list nor the context is copied.
     */
    public OffersAdapter(Context context, List<CategoryModel> categoryModelList) {
        mCategoryModelList = categoryModelList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        OfferRowBinding binding = DataBindingUtil.inflate(inflater, R.layout.offer_row, parent, false);
        ViewHolder holder = new ViewHolder(binding.getRoot(), binding);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A category with a null name throws at the first comparison below.
        CategoryModel mCategoryModel = mCategoryModelList.get(position);
        // Matching ignores case; "All", "Services" and any other name share one icon.
        if (mCategoryModel.name.equalsIgnoreCase("All")) {
            // The icon is set on every bind so a recycled row never keeps its previous category's
            // icon.
            holder.binding.imgLeft.setImageResource(R.mipmap.main);
        } else if (mCategoryModel.name.equalsIgnoreCase("Restaurants and Bars")) {
            holder.binding.imgLeft.setImageResource(R.mipmap.glass);
        } else if (mCategoryModel.name.equalsIgnoreCase("Retail Stores")) {
            holder.binding.imgLeft.setImageResource(R.mipmap.retail);
        } else if (mCategoryModel.name.equalsIgnoreCase("Services")) {
            holder.binding.imgLeft.setImageResource(R.mipmap.main);
        } else {
            holder.binding.imgLeft.setImageResource(R.mipmap.main);
        }
        // The icon is set first, then the model is handed to the layout's offer variable.
        holder.bind(mCategoryModel);
    }

    @Override
    public int getItemCount() {
        return mCategoryModelList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private void dataSetChanged() {
        this.notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final OfferRowBinding binding;

        public ViewHolder(View view, OfferRowBinding binding) {
            super(view);
            this.binding = binding;
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // Only the position is passed, so the listener must look up the category in
                    // its own list.
                    onItemClickListener.onItemClick(v, getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @UiThread
        public void bind(CategoryModel mCategoryModel) {
            // Sets the layout's data-binding variable; the layout decides which CategoryModel
            // fields it displays.
            binding.setOffer(mCategoryModel);

        }


    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
