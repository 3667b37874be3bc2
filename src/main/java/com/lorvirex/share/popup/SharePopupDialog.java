/*
 * Shows a bottom-anchored dialog with a grid of share targets and passes the tapped target to a
 * listener. The constructor turns the list from BMPlatform.getOpenedShare() into display names,
 * keeping that list's order. onCreate builds the grid from those names, and onItemClick maps a
 * tapped position back to a platform by name. Both the adapter and the click handler read
 * platformNames, so cell i in the grid is always name i in the list.
 */
package com.lorvirex.share.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorvirex.CustomStyle;
import com.lorvirex.common.util.DrawableUtils;
import com.lorvirex.common.util.ShareCheckUtils;
import com.lorvirex.share.ShareListener;
import com.lorvirex.share.adapter.SharePlatformAdapter;
import com.lorvirex.share.domain.BMPlatform;
import com.lorvirex.share.domain.ShareContent;

import java.util.ArrayList;
import java.util.List;

public class SharePopupDialog extends Dialog implements AdapterView.OnItemClickListener {
    protected Context context;

    private ShareListener listener;

    private ShareContent content;
    
    private String appKey;
    
    /**
     * Filled only in the constructor; its order fixes both the cell order in the grid and the
     * position lookup in onItemClick.
     */
    private ArrayList<String> platformNames = new ArrayList<String>();
    public SharePopupDialog(Context context, ShareListener listener,
	    ShareContent content,String appKey) {
	super(context);
	this.context = context;
	this.listener = listener;
	this.content = content;
	this.appKey = appKey;
	List<BMPlatform> list = BMPlatform.getOpenedShare();
	// A null or empty list leaves platformNames empty, which later gives a grid with zero columns
	// and no cells.
	if (list != null && list.size() > 0) {
	    for (BMPlatform bmPlatform : list) {
		switch (bmPlatform) {
		case PLATFORM_WXSESSION:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_WXSESSION));
		    break;
		case PLATFORM_WXTIMELINE:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_WXTIMELINE));
		    break;
		case PLATFORM_TENCENTWEIBO:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_TENCENTWEIBO));
		    break;
		case PLATFORM_EMAIL:
		    platformNames.add(BMPlatform
			    .getPlatformName(BMPlatform.PLATFORM_EMAIL));
		    break;
		case PLATFORM_MESSAGE:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_MESSAGE));
		    break;
		case PLATFORM_COPYLINK:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_COPYLINK));
		    break;
		case PLATFORM_SINAWEIBO:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_SINAWEIBO));
		    break;
		case PLATFORM_RENN:
		    platformNames.add(BMPlatform
			    .getPlatformName(BMPlatform.PLATFORM_RENN));
		    break;
		case PLATFORM_QQ:
		    platformNames.add(BMPlatform
			    .getPlatformName(BMPlatform.PLATFORM_QQ));
		    break;
		case PLATFORM_QZONE:
		    platformNames.add(BMPlatform
			    .getPlatformName(BMPlatform.PLATFORM_QZONE));
		    break;
		case PLATFORM_MORE_SHARE:
		    platformNames
			    .add(BMPlatform
				    .getPlatformName(BMPlatform.PLATFORM_MORE_SHARE));
		    break;
		// Platforms without a case above are left out of the grid entirely.
		default:
		    break;
		}
	    }
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Has to run before setContentView, or Android rejects the window feature request.
	requestWindowFeature(Window.FEATURE_NO_TITLE);
	Window mWindow = getWindow();
	mWindow.setGravity(Gravity.BOTTOM);
	// An empty BitmapDrawable draws nothing, so the default dialog frame is replaced and only the
	// grid's rounded background shows.
	mWindow.setBackgroundDrawable(new BitmapDrawable());
	setContentView(createLayout());
    }

    private LinearLayout createLayout() {
	LinearLayout mainLayout = new LinearLayout(context);
	mainLayout.setOrientation(LinearLayout.VERTICAL);
	LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	// The same params object is given to the grid below, so the 25 px top and bottom margins apply
	// to both the outer layout and the grid.
	mainParams.setMargins(0, 25, 0, 25);
	mainLayout.setLayoutParams(mainParams);
	ShapeDrawable shapeDrawable = DrawableUtils.createRoundRectDrawable(15.0f,CustomStyle.getSocialPopUpBg(appKey));
	GridView gridview = new GridView(context);
	// An empty selector means pressed cells get no default highlight.
	gridview.setSelector(new BitmapDrawable());
	int size = platformNames.size();
	// Columns are capped at three. For example, two names give two columns that share the width,
	// and seven names give three columns in rows of 3, 3 and 1.
	if (size < 3) {
	    gridview.setNumColumns(size);
	} else {
	    gridview.setNumColumns(3);
	}
	gridview.setBackgroundDrawable(shapeDrawable);
	gridview.setLayoutParams(mainParams);
	gridview.setPadding(0, 40, 0, 40);
	gridview.setAdapter(new SharePlatformAdapter(context, platformNames,appKey));
	gridview.setOnItemClickListener(this);
	mainLayout.addView(gridview);
	return mainLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
	    long id) {
	// If sharing is not allowed, nothing is reported to the listener and the dialog stays open.
	if (ShareCheckUtils.canShare(context)) {
	    // The name is turned back into a platform, so each platform's name must be distinct for
	    // this round trip to pick the right one.
	    listener.onShare(BMPlatform.getBMPlatformByName(platformNames
		    .get(position)), content);
	    dismiss();
	}
    }
}
