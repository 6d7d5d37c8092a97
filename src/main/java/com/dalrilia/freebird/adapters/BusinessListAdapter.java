/*
 * Shows BusinessModel rows in a RecyclerView using one of two row layouts, chosen once by the
 * constructor flag, and narrows the rows by a name search. It keeps two list references. The full
 * list from the constructor is what filtering always reads. The shown list starts as that same
 * object and is replaced by each published filter result. Binding, counting and clicks all read
 * the shown list, so a click position refers to the filtered rows, not the full list. Clicks go to
 * a single optional listener.
 */
package com.dalrilia.freebird.adapters;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.dalrilia.freebird.R;
import com.dalrilia.freebird.databinding.BusinessRowBinding;
import com.dalrilia.freebird.databinding.OffersRowNewBinding;
import com.dalrilia.freebird.model.BusinessModel;

import java.util.ArrayList;
import java.util.List;

public class BusinessListAdapter extends RecyclerView.Adapter<BusinessListAdapter.ViewHolder> implements Filterable {

    /**
     * Full list passed in. Only the filter reads it, and the adapter never replaces it.
     */
    private List<BusinessModel> mBusinessModelList;
    /**
     * List currently displayed. It is the same object as the full list until a filter result is
     * published, and the filter's list after that.
     */
    private List<BusinessModel> mTempBusinessModelList;
    private OnItemClickListener onItemClickListener;
    private final Context mContext;
    /**
     * Fixed at construction. It picks both the layout inflated in onCreateViewHolder and the
     * binding that bind writes to, so the two always match.
     */
    boolean isOffers;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ValueFilter valueFilter;

    public interface OnItemClickListener {
        void onItemClick(View view, BusinessModel mBusinessModel, int pos);
    }

    /**
     * Both references point at the caller's list, which is not copied.
     */
    public BusinessListAdapter(Context context, List<BusinessModel> businessModelList, boolean isOffer) {
        mBusinessModelList = businessModelList;
        mTempBusinessModelList = businessModelList;
        mContext = context;
        isOffers = isOffer;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // Each ViewHolder constructor takes one binding type and sets the other binding field to
        // null.
        ViewHolder holder;
        if (isOffers) {
            OffersRowNewBinding bindingNew = DataBindingUtil.inflate(inflater, R.layout.offers_row_new, parent, false);
            holder = new ViewHolder(bindingNew.getRoot(),bindingNew);
        } else {
            BusinessRowBinding binding = DataBindingUtil.inflate(inflater, R.layout.business_row, parent, false);
            holder = new ViewHolder(binding.getRoot(),binding);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Reads the shown list so positions agree with getItemCount after filtering.
        BusinessModel mBusinessModel = mTempBusinessModelList.get(position);
        holder.bind(mBusinessModel);
    }

    @Override
    public int getItemCount() {
        return mTempBusinessModelList.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    private void dataSetChanged() {
        this.notifyDataSetChanged();
    }

    /**
     * Holds one of two data-binding objects; the constructor that built it decides which one is
     * non-null.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final BusinessRowBinding binding;


        private final OffersRowNewBinding bindingNew;


        public ViewHolder(View view, BusinessRowBinding binding) {
            super(view);
            this.binding = binding;
            view.setOnClickListener(this);

            this.bindingNew = null;

        }


        public ViewHolder(View view, OffersRowNewBinding binding) {
            super(view);
            this.bindingNew = binding;
            view.setOnClickListener(this);

            this.binding = null;


        }

        @Override
        public void onClick(View v) {
            try {
                if (onItemClickListener != null) {
                    // The position is read at click time, so the item is the one at the row's
                    // current place in the shown list. Any exception, such as an out-of-range
                    // index, is printed and the click is dropped.
                    onItemClickListener.onItemClick(v, mTempBusinessModelList.get(getAdapterPosition()), getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @UiThread
        public void bind(BusinessModel mBusinessModel) {
            // Runs on the model every time a row is bound, so it runs again for each rebind while
            // scrolling.
            mBusinessModel.GetUberPriceEstimates();
            // Picks the binding that the matching constructor filled; the other field is null
            // here.
            if (isOffers) {
                bindingNew.setBusiness(mBusinessModel);
            } else {
                binding.setBusiness(mBusinessModel);
            }
        }


    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                // A null or empty query restores the full list. For example, clearing the search
                // box shows every business again.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<Object> filterList = new ArrayList<Object>();
                    for (int i = 0; i < mBusinessModelList.size(); i++) {
                        // Case-insensitive substring match on name; a business without a name
                        // never matches.
                        if (mBusinessModelList.get(i).name != null && (mBusinessModelList.get(i).name.toUpperCase().contains(constraint.toString().toUpperCase()))) {
                            filterList.add(mBusinessModelList.get(i));
                        }
                    }
                    results.count = filterList.size();
                    results.values = filterList;
                } else {
                    results.count = mBusinessModelList.size();
                    results.values = mBusinessModelList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. The result list replaces the shown list and the whole list is
            // redrawn.
            mTempBusinessModelList = (List<BusinessModel>) results.values;
            notifyDataSetChanged();
        }
    }

}
