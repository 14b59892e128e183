/*
 * Encodes text as a QR code with ZXing and copies the module matrix into an ARGB bitmap. showQr
 * builds a 300-pixel code this way and puts it into an ImageView.
 */
package com.renbevel.ihi.comm.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

/**
 * Title: 生成二维码工具类
 * <p>
 * Description:
 */
public class QrUtil {
    private static final int BLACK = 0xff000000;

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @return 二维码Bitmap
     */
    public static Bitmap createQRCode(String content, int widthPix) throws WriterException {

            /*配置参数*/
        Hashtable<EncodeHintType, String> hs = new Hashtable<EncodeHintType, String>();
        // UTF-8 lets non-ASCII text be encoded, and MARGIN 1 limits the quiet zone around the code
        // to one module.
        hs.put(EncodeHintType.CHARACTER_SET, "utf-8"); //字符编码
        hs.put(EncodeHintType.MARGIN, "1");

            /*生成二维矩阵,编码时指定大小*/
        BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE,
                widthPix, widthPix, hs);

        // The size is read back from the matrix because the encoder can return a larger matrix
        // when widthPix is too small for the content.
        int width = matrix.getWidth();
        int height = matrix.getHeight();

            /*二维矩阵转为一维像素数组（一直横着排）*/
        int[] pixels = new int[width * height];

        // Pixels use the row-major index y * width + x. Only dark modules are set, so light
        // modules stay 0, which in ARGB_8888 is fully transparent rather than white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    pixels[y * width + x] = BLACK;
                }
            }
        }

            /*生成二维码图片的格式，使用ARGB_8888*/
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;

    }

    /**
     * 生成二维码图片
     *
     * @param url       内容
     * @param iv_qrcode 图片容器
     */
    public static void showQr(String url, ImageView iv_qrcode, Context context) {
        Bitmap qrCode = null;
        try {
            int size = 300;
            qrCode = createQRCode(url, size);
            //创建二维码
            iv_qrcode.setImageBitmap(qrCode);
        } catch (WriterException e) {
            // On a WriterException the error is printed and the ImageView keeps its previous
            // image.
            e.printStackTrace();
        }
    }
}
