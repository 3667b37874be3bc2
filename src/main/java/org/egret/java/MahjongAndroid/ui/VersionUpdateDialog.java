/*
 * Shows a dialog without a title, holding a message, a download progress bar, a percentage and an
 * amount text. Callers push updates through setProgress and setMessage; the views are looked up
 * once in the constructor.
 */
package org.egret.java.MahjongAndroid.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralneza.lyjhmj.R;

import java.text.DecimalFormat;

import org.apache.http.util.TextUtils;

/**
 * 版本更新信息对话框
 */
public class VersionUpdateDialog extends Dialog {
    private static final String TAG = "VersionUpdateDialog";
    private ProgressBar pb_download;
    private TextView tv_download_percent;
    private TextView tv_download_all;
    private TextView tv_content;
    private DecimalFormat mDecimalFormat;

    public VersionUpdateDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_version_update, null);
        setContentView(view);
        initView();
    }

    private void initView(){
        // The .00 pattern prints two decimals and drops a zero integer part, so 0.25 shows as .25
        // and 5 as 5.00.
        mDecimalFormat = new DecimalFormat(".00");
        pb_download = findViewById(R.id.pb_download);
        tv_content = findViewById(R.id.tv_content);
        tv_download_percent = findViewById(R.id.tv_download_percent);
        tv_download_all = findViewById(R.id.tv_download_all);
        pb_download.setMax(100);
    }

    /**
     * client_all is the total in the same unit as client_current, and end is appended as the unit
     * label. The cast truncates, so 19.9 of 20 shows 99%. Example: 5, 20, "MB" gives a bar at 25,
     * "25%" and "5.00/20.00MB". With client_all zero the division yields NaN, giving 0, or
     * infinity, giving Integer.MAX_VALUE.
     */
    public void setProgress(float client_current, float client_all, String end){
        int current_progress = (int)(client_current / client_all * 100f);
        try{
            pb_download.setProgress(current_progress);

            StringBuilder sb_percent = new StringBuilder();
            sb_percent.append(current_progress);
            sb_percent.append("%");
            tv_download_percent.setText(sb_percent.toString());

            StringBuilder sb_all = new StringBuilder();
            sb_all.append(mDecimalFormat.format(client_current));
            sb_all.append("/");
            sb_all.append(mDecimalFormat.format(client_all));
            sb_all.append(end);
            tv_download_all.setText(sb_all.toString());
        }catch (Exception e){
            Log.e(TAG, "", e);
        }
    }

    /**
     * A null or empty message leaves the current text in place.
     */
    public void setMessage(String msg){
        if (!TextUtils.isEmpty(msg)){
            tv_content.setText(msg);
        }
    }
}
