package com.xg.smartbed.client.adapter;

import android.content.Context;

import com.xg.smartbed.client.adapter.wiki.BBSNewsAdapter;
import com.xg.smartbed.client.bean.bbs.BBSPostListItem;

import java.util.ArrayList;

/**
 * Forum post rows: the same adapter as BBSNewsAdapter, so a tap opens BBSPostDetailActivity.
 */
public class BBSPostAdapter extends BBSNewsAdapter {

    public BBSPostAdapter(Context context, ArrayList<BBSPostListItem> list) {
        super(context, list);
    }
}
