/*
 * Shows a list of names in a RecyclerView, filled from either Category or Label objects, and
 * passes a tap on a row's text to a listener along with that name and its position.
 * setCategoryData and setLabelData replace the backing list with the names and redraw every row.
 * onBindViewHolder then reads each entry back as a String.
 */
package com.fenvaro.note2.widget.provider.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.note2.data.bean.Category;
import com.fenvaro.note2.data.bean.Label;
import com.fenvaro.note2.widget.provider.R;

import java.util.ArrayList;
import java.util.List;

public class WidgetListAdapter extends RecyclerView.Adapter<WidgetListAdapter.InnerHolder> {

    /**
     * Holds only name strings: onBindViewHolder casts each element to String, so anything else
     * stored here fails when its row is bound.
     */
    public List mData = new ArrayList();

    @NonNull
    @Override
    public InnerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new InnerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_widget_select_tag, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull InnerHolder holder, int position) {
        String title = (String) mData.get(position);
        holder.title.setText(title);
        // The position is captured when the row is bound. With no listener set, the click does
        // nothing.
        holder.title.setOnClickListener(v -> {
            if (mOnViewClickListener != null)
                mOnViewClickListener.onItemClick(title, position);
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class InnerHolder extends RecyclerView.ViewHolder {

        public AppCompatTextView title;

        public InnerHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tag_title_tv);
        }
    }

    /**
     * Clearing first makes each call replace the list rather than append to it, and an empty input
     * leaves no rows.
     */
    public void setCategoryData(List categoryData) {
        mData.clear();
        for (Category category : (List<Category>) categoryData) {
            mData.add(category.getName());
        }
        notifyDataSetChanged();
    }

    /**
     * Works like setCategoryData, but every element must be a Label or the unchecked cast fails
     * while looping.
     */
    public void setLabelData(List labelData) {
        mData.clear();
        for (Label label : (List<Label>) labelData) {
            mData.add(label.getName());
        }
        notifyDataSetChanged();
    }


    public OnViewClickListener mOnViewClickListener = null;

    public void setOnViewClickListener(OnViewClickListener listener) {
        mOnViewClickListener = listener;
    }

    public interface OnViewClickListener {
        void onItemClick(String content, int position);
    }
}
