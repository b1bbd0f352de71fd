/*
 * Shows a vertical list of title and description rows in the bottom dialog, always followed by one
 * extra cancel row. Callers pass rows with setInfo and set a listener, then call show, which
 * refreshes the adapter before displaying. Tapping any row first dismisses the dialog, then
 * reports either the row's position or the cancel. The whole content is a single RecyclerView that
 * is built in code at construction.
 */
package com.baidu.duer.chatroom.commonui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.chatroom.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonBottomDialog extends BottomDialog {

    private OnItemClickListener mListener;
    private RecyclerView mRecyclerView;
    /**
     * Read by getItemCount, so it must never be null; setInfo replaces the reference.
     */
    private List<Info> mData = new ArrayList<>();
    private InnerAdapter mAdapter;

    public CommonBottomDialog(Context context) {
        super(context);
        initView();
    }

    public CommonBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView();
    }

    @Override
    public void show() {
        // Refreshing here makes a list that was passed to setInfo after construction appear when
        // the dialog opens.
        mAdapter.notifyDataSetChanged();
        super.show();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void setInfo(List<Info> data) {
        // The caller's list is held by reference, so later changes to it show up on the next show
        // or rebind.
        this.mData = data;
    }

    private void initView() {
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setBackgroundColor(Color.parseColor("#EBEBEB"));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        mAdapter = new InnerAdapter();
        mRecyclerView.setAdapter(mAdapter);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        setContentView(mRecyclerView, layoutParams);

    }



    public static class Info {
        public String title;
        public String desc;

        public Info() {

        }

        public Info(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);

        void onCancel();
    }

    private class InnerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView descView;

        InnerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            descView = itemView.findViewById(R.id.tv_desc);
        }
    }

    private class InnerAdapter extends RecyclerView.Adapter<InnerViewHolder> {

        @Override
        public InnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.common_bottom_dialog_item, parent, false);
            return new InnerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final InnerViewHolder holder, int position) {
            // The last position is always the cancel row. For example, three Info items give a
            // count of 4, and position 3 is cancel.
            if (position == getItemCount() - 1) {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                // A 6dp gap separates cancel from the options. Normal rows reset it to 0 because
                // holders are recycled between the two kinds.
                lp.topMargin = ScreenUtils.dip2px(getContext().getApplicationContext(), 6);
                holder.titleView.setText(R.string.common_ui_cancel);
                // Both kinds of row share one layout, so the description must be hidden explicitly
                // here.
                holder.descView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonBottomDialog.this.dismiss();
                        if (mListener != null) {
                            mListener.onCancel();
                        }
                    }
                });
            } else {
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                lp.topMargin = ScreenUtils.dip2px(getContext().getApplicationContext(), 0);
                // Positions below the cancel row map directly onto indexes in mData.
                holder.titleView.setText(mData.get(position).title);
                if (TextUtils.isEmpty(mData.get(position).desc)) {
                    // Both null and empty descriptions hide the second line. A recycled holder has
                    // to get VISIBLE back in the other branch.
                    holder.descView.setVisibility(View.GONE);
                } else {
                    holder.descView.setVisibility(View.VISIBLE);
                    holder.descView.setText(mData.get(position).desc);
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonBottomDialog.this.dismiss();
                        if (mListener != null) {
                            // The holder's position at click time is read instead of the bound
                            // position, so the index reported matches the current list.
                            mListener.onItemClick(holder.getAdapterPosition());
                        }
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Defers to the default, so every row, cancel included, shares one view type.
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            // The extra row is the cancel entry, so an empty list still shows just cancel.
            return mData.size() + 1;
        }
    }
}
