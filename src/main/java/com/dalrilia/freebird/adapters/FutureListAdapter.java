/*
 * Shows BusinessModel rows in a RecyclerView with a single data-bound row layout and narrows the
 * rows by a name search. It keeps two list references. The full list from the constructor is what
 * filtering always reads. The shown list starts as that same object and is replaced by each
 * published filter result. Binding, counting and clicks all read the shown list, so positions
 * refer to the filtered rows. Clicks go to a single optional listener.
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
import com.dalrilia.freebird.databinding.FutureRowNewBinding;
import com.dalrilia.freebird.model.BusinessModel;

import java.util.ArrayList;
import java.util.List;

public class FutureListAdapter extends RecyclerView.Adapter<FutureListAdapter.ViewHolder> implements Filterable {

    /**
     * Full list passed in. Only the filter reads it, and the adapter never replaces it.
     */
    private List<BusinessModel> mBusinessModelList;
    /**
     * List currently displayed. It is the same object as the full list until a filter result is
     * published.
     */
    private List<BusinessModel> mTempBusinessModelList;
    private OnItemClickListener onItemClickListener;
    private final Context mContext;
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private ValueFilter valueFilter;

    public interface OnItemClickListener {
        void onItemClick(View view, BusinessModel mBusinessModel, int pos);
    }

    public FutureListAdapter(Context context, List<BusinessModel> businessModelList) {
        // Both references point at the caller's list, which is not copied.
        mBusinessModelList = businessModelList;
        mTempBusinessModelList = businessModelList;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        FutureRowNewBinding bindingNew = DataBindingUtil.inflate(inflater, R.layout.future_row_new, parent, false);
        // Every holder is built here with the future-row binding, so bindingNew is the field set
        // in every holder this adapter creates.
        ViewHolder holder = new ViewHolder(bindingNew.getRoot(), bindingNew);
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
     * Has two constructors; onCreateViewHolder uses only the one that takes a FutureRowNewBinding,
     * and bind writes only to that binding.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final BusinessRowBinding binding;
        private final FutureRowNewBinding bindingNew;

        public ViewHolder(View view, BusinessRowBinding binding) {
            super(view);
            this.binding = binding;
            view.setOnClickListener(this);
            this.bindingNew = null;

        }

        public ViewHolder(View view, FutureRowNewBinding binding) {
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
                    // current place in the shown list. Any exception is printed and the click is
                    // dropped.
                    onItemClickListener.onItemClick(v, mTempBusinessModelList.get(getAdapterPosition()), getAdapterPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @UiThread
        public void bind(BusinessModel mBusinessModel) {
            // Runs on the model every time a row is bound, before the model is handed to the
            // layout.
            mBusinessModel.GetUberPriceEstimates();
            bindingNew.setBusiness(mBusinessModel);
        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public Filter getFilter() {
        if (valueFilter == null) {
            valueFilter = new FutureListAdapter.ValueFilter();
        }
        return valueFilter;
    }

    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            try {
                // A null or empty query restores the full list. For example, clearing the search
                // box shows every row again.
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
