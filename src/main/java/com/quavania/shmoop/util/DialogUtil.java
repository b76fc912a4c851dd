/*
 * Builds a loading progress dialog that cannot be cancelled; it is returned unshown, so the caller
 * must show and dismiss it.
 */
package com.quavania.shmoop.util;

import android.app.ProgressDialog;
import android.content.Context;

import com.quavania.shmoop.R;

public class DialogUtil {
    /**
     * 콘텐츠 로딩 시 프로그래스바 설정
     */
    public static ProgressDialog LoadingProgress(Context context) {
        ProgressDialog mDlg = new ProgressDialog(context, 0);
        mDlg.setMessage(context.getString(R.string.loading));
        mDlg.setCancelable(false);
        return mDlg;
    }
}
