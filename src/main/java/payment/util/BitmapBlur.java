/*
 * Produces a blurred, scaled-down copy of a bitmap with the RenderScript blur intrinsic, leaving
 * the original untouched; the result is 40% of the original's size in each dimension.
 */
package payment.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BitmapBlur {

    /**
     * Blur the given bitmap and return it
     *
     */
    public static Bitmap blur(Context context, Bitmap original) {

        // 按比例缩小原图，作为高斯模糊的输入bitmap
        float scale = 0.4f;
        int width = Math.round(original.getWidth() * scale);
        int height = Math.round(original.getHeight() * scale);

        // For example a 1000x500 original becomes a 400x200 input, so the blur has fewer pixels to
        // process; filtering is off for the scale.
        Bitmap inputBitmap = Bitmap.createScaledBitmap(original, width, height, false);

        // The output starts as a copy of the input so both allocations have the same size and
        // format, which forEach needs.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);
        // 初始化Renderscript，该类提供了RenderScript context，创建其他RS类之前必须先创建这个类，其control the lifetime of RS
        // object
        RenderScript rs = RenderScript.create(context);

        // 创建高斯模糊脚本
        ScriptIntrinsicBlur gaussianBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 创建用于输入脚本的Allocation,Allocation用于在RS内存中存储数据
        Allocation allIn = Allocation.createFromBitmap(rs, inputBitmap);
        // 创建用于输出脚本的Allocation
        Allocation allOut = Allocation.createFromBitmap(rs, outputBitmap);

        // 设置渲染的模糊程度
        gaussianBlur.setRadius(15);
        // 设置input
        gaussianBlur.setInput(allIn);
        // 执行ScriptIntrinsicBlur，输出到allOut
        gaussianBlur.forEach(allOut);
        // 将allOut数据填入到outputBitmap中
        allOut.copyTo(outputBitmap);

        return outputBitmap;
    }
}
