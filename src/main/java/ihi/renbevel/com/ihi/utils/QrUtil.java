/*
 * Renders QR codes to bitmaps with ZXing. createQRCode turns a string into black modules on a
 * transparent background, and showQr uses it to show a code for a URL. That URL carries the device
 * id and, after a saved login, the account name.
 */
package ihi.renbevel.com.ihi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.zaldelix.common.tools.LogManager;

import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.constant.URLFactory;
import ihi.renbevel.com.ihi.tools.DeviceUtil;

import java.util.Hashtable;

public class QrUtil {
    private static final int BLACK = 0xff000000;

    public static Bitmap createQRCode(String str,int widthAndHeight) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

        // Sets a quiet-zone margin of one module around the code.
        hints.put(EncodeHintType.MARGIN, "1");//边框大小
        BitMatrix matrix = new MultiFormatWriter().encode(str,
                BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight, hints);
        // The size is read back from the matrix rather than assumed to equal the requested size.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];

        // Unset modules stay 0, which is fully transparent in ARGB_8888, so the background is
        // transparent, not white.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if(matrix.get(x, y)){
                    pixels[y * width + x] =BLACK;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    public static void showQr(ImageView imageView, Context context){
        // The URL takes the form RC_URL?devid=<uid>, plus &account=<first element of the saved
        // user name and password> when a login is saved.
        String url= URLFactory.RC_URL+"?devid="+ DeviceUtil.getUid(context);
        if(IHiApplication.getInstance().getIsSavedLogin()){
            url +="&account="+IHiApplication.getInstance().getUserNamePassword()[0];
        }
        LogManager.d("qr","showQr...." +url);

        Bitmap bitmap = null;
        try {
            // Renders at 300 by 300 pixels. On a WriterException the ImageView keeps its previous
            // image.
            bitmap = QrUtil.createQRCode(url,300);
            imageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
