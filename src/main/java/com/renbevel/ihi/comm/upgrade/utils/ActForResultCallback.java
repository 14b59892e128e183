package com.renbevel.ihi.comm.upgrade.utils;

import android.content.Intent;

/**
 * Title: 获取activity请求码管理类
 * <p>
 * Description:提供一个activity用来获取另一个activity中的具体数据，activity接受到另一个activity返回的值时，会回掉该方法
 * <p>
 */
public interface ActForResultCallback {

    /**
     * 获取另一个activity中的值
     *
     * @param requestCode    标识
     * @param data           回掉中的数据
     */
    void onActivityResult(int requestCode, Intent data);
}
