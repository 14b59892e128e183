/*
 * Adapts a raw DataListener result into a typed success callback. The result text is parsed with
 * Gson into the type the subclass supplies, and onSuccess runs only for an HttpRet that reports
 * success. Failures, missing data and exceptions all show the same network-error toast.
 */
package ihi.renbevel.com.ihi.interfaces;

import com.zaldelix.common.DataListener;
import com.zaldelix.common.tools.LogManager;
import com.zaldelix.common.tools.ToastUtils;

import ihi.renbevel.com.ihi.R;
import ihi.renbevel.com.ihi.application.IHiApplication;
import ihi.renbevel.com.ihi.bean.HttpRet;
import ihi.renbevel.com.ihi.tools.GsonTools;

import java.lang.reflect.Type;

public abstract class ToastDataListener<T> implements DataListener {

    @Override
    public void onDataReady(Object result) {
        try {
            LogManager.d("ToastDataListener " + result.toString());
            // Relies on toString of a non-null result; a null result throws here and ends up as
            // the error toast.
            Object t = GsonTools.getGson().fromJson(result.toString(), getType());
            // A parsed object that is not an HttpRet is dropped with no toast and no callback.
            if (t != null && t instanceof HttpRet) {
                if (((HttpRet) t).isSuccess()) onSuccess((T) t);
                else
                    ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
            }
        } catch (Exception e) {
            ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
        }
    }

    @Override
    public void onNoData(int code) {
        ToastUtils.showToast(IHiApplication.getInstance(), R.string.net_error);
    }

    public abstract Type getType();

    public abstract void onSuccess(T result);
}
