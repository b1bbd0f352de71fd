/*
 * Glide bitmap transformation that redraws the source bitmap into a same-size ARGB_8888 bitmap,
 * filling only the left half as a rounded rectangle. It uses a bitmap shader over the source and
 * reuses a bitmap from Glide's pool when one is available. Both corner radii of that rectangle
 * come from leftBottomRadius, converted from dp. rightTopRadius is stored and enters the cache
 * key.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.baidu.chatroom.common.utils.ScreenUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.security.MessageDigest;

public class RoomTagConnerTransform implements Transformation<Bitmap> {

    private BitmapPool mBitmapPool;
    private float leftBottomRadius;
    private float rightTopRadius;

    public RoomTagConnerTransform(Context context, float rightTopRadius, float leftBottomRadius) {
        // The pool is taken once from the Glide singleton; the result bitmap is later returned to
        // this same pool.
        this.mBitmapPool = Glide.get(context).getBitmapPool();
        this.leftBottomRadius = leftBottomRadius;
        this.rightTopRadius = rightTopRadius;
    }

    private String getId() {
        return getClass().getName();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key combines the class name with both radii, so instances with different radii get
        // separate disk cache entries. CHARSET comes from Glide's Key interface.
        messageDigest.update((getId() + rightTopRadius + "_" + leftBottomRadius).getBytes(CHARSET));
    }

    @Override
    public Resource<Bitmap> transform(Context context, Resource<Bitmap> resource, int outWidth, int outHeight) {
        // A missing resource or bitmap makes the transform return null.
        if (null == resource || null == resource.get()) return null;
        //这里是通过一个bitmap的缓存池，将创建的bitmap通过Glide的@link BitmapResource类返回
        Bitmap _bitmap = mBitmapPool.get(resource.get().getWidth(), resource.get().getHeight(), Bitmap.Config.ARGB_8888);
        // Falls back to a fresh allocation of the same size when the pool yields no bitmap.
        if (_bitmap == null) {
            _bitmap = Bitmap.createBitmap(resource.get().getWidth(), resource.get().getHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(_bitmap);
        Paint paint = new Paint();
        // The target has the source's size, so the shader maps pixels one to one; CLAMP only
        // matters outside the source bounds.
        BitmapShader bitmapShader = new BitmapShader(resource.get(), Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);//TileMode为拉伸类型
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);

        // 只在画布左半部分绘制圆角矩形
        RectF rect = new RectF(0, 0, canvas.getWidth() / 2.0f, canvas.getHeight());
        // The radius is truncated to an int before dp conversion: 6.5 becomes 6 dp, which is 12 px
        // at density 2. The x and y radii are equal.
        canvas.drawRoundRect(rect, ScreenUtil.dp2px(context, (int) leftBottomRadius), ScreenUtil.dp2px(context, (int) leftBottomRadius), paint);
        // Wrapping the bitmap lets Glide put it back into the pool when the resource is released;
        // the input resource is not recycled here.
        return BitmapResource.obtain(_bitmap, mBitmapPool);
    }

}
