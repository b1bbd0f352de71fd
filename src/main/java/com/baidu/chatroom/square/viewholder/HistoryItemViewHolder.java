package com.baidu.chatroom.square.viewholder;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.square.view.RoomCardView;

/**
 * A history list row holding one room card.
 */
public class HistoryItemViewHolder extends RecyclerView.ViewHolder {

    public RoomCardView cardView;

    public HistoryItemViewHolder(RoomCardView cardView) {
        super(cardView);
        this.cardView = cardView;
    }
}
