/*
 * Abstract base for RecyclerView view holders that draw one BaseData item through bindView. The
 * lifecycle hooks below are empty here, so a subclass overrides only the ones it needs.
 */
package com.baidu.duer.chatroom.commonui.recycler.viewholders;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.duer.superapp.audio.factory.bean.BaseData;

/**
 * RecyclerView ViewHolder基类
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(LayoutInflater inflater, ViewGroup parent, boolean isLeft) {
        super(null);
    }

    /**
     * Takes an item view that is already inflated; bindView fills it later with an item's data and
     * relative offset.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 具体的绘制逻辑
     *
     * @param messageItem    该viewHolder对应的view绘制的具体数据
     * @param relativeOffset 该messageItem的相对位移
     */
    public abstract void bindView(BaseData messageItem, int relativeOffset);

    /**
     * view不再被RecyclerView所持有，可以做一些释放功作
     */
    public void onViewRecycled() {
    }

    /**
     * View已经被持有，可以做一些恢复的动作
     */
    public void onViewResumed() {
    }

    /**
     * View不再被持有，可以做一些停止渲染的动作
     */
    public void onViewPaused() {
    }

    /**
     * recyclerView被停止
     */
    public void onRecyclerPaused() {
    }

    /**
     * recyclerView被恢复
     */
    public void onRecyclerResumed() {
    }

}
