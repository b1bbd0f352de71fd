/*
 * Turns a view type into a BaseViewHolder: the default footer type is built directly, and any
 * other type is looked up through Magic. If Magic returns null or a non-BaseViewHolder, an
 * EmptyViewHolder is inflated instead, so the caller never gets null. One shared instance is
 * created on the first getInstance call.
 */
package com.baidu.duer.chatroom.commonui.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.baidu.duer.chatroom.commonui.R;
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder;
import com.baidu.duer.superapp.audio.factory.viewholders.EmptyViewHolder;
import com.baidu.duer.superapp.audio.factory.viewholders.RecycleFooterViewHolder;
import com.leaf.magic.api.Magic;

/**
 * ViewHolder 简单工厂, 如果获取构造失败, 则返回一个空的 ViewHolder.
 */
public class ViewHolderFactory {
    private static ViewHolderFactory mFactory;

    // 如果不是可替换 ViewHolder, 在此定义 viewType
    public static final int TYPE_ITEM_VIEW_DEFAULT_FOOTER = 100;

    /**
     * None of these types is tested here, so each is resolved through the Magic lookup like any
     * type other than 100.
     */
    public static final int TYPE_ITEM_VIEW_ROOM = 200;
    public static final int TYPE_ITEM_VIEW_LIVE_ROOM = 201;
    public static final int TYPE_ITEM_VIEW_ROOM_HISTORY = 210;

    private ViewHolderFactory() {

    }

    /**
     * 获取单例
     */
    public static ViewHolderFactory getInstance() {
        if (null == mFactory) {
            mFactory = new ViewHolderFactory();
        }
        return mFactory;
    }

    /**
     * 创建 ViewHolder
     */
    public BaseViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM_VIEW_DEFAULT_FOOTER) {
            return new RecycleFooterViewHolder(inflater.inflate(R.layout.recycler_list_footer, parent, false));
        }

        Object object = Magic.getInstance().createViewHolder(BaseViewHolder.class, viewType, inflater, parent, false);
        if (object != null && object instanceof BaseViewHolder) {
            return (BaseViewHolder) object;
        }

        // An unknown or failed view type still yields a holder, so binding goes on with an empty
        // item instead of crashing.
        return new EmptyViewHolder(inflater.inflate(R.layout.recycler_list_empty, parent, false));
    }
}
