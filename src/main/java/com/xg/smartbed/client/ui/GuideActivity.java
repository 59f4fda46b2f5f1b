/*
 * Shows a full-screen intro of three bundled images in a gallery, with a row of dots marking the
 * current page, and then opens MainActivity. setupViews decodes each bitmap once, and the inner
 * adapter serves them by position. onItemSelected recolours the dots. The user leaves in one of
 * three ways: tapping while the last page is selected, the back key, or two gallery callbacks on
 * the last page. The first of those callbacks sets canFinish and the second exits. getView clears
 * canFinish whenever it draws a page other than the last. The "click" intent extra chooses the
 * starting page.
 */
package com.xg.smartbed.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.common.db.model.MySelfInfo;
import com.base.common.ui.common.DetialGallery;
import com.base.common.util.AppTools;
import com.base.common.util.image.ImageUtil;
import com.xg.smartbed.R;

public class GuideActivity extends Activity implements AdapterView.OnItemSelectedListener {

    private DetialGallery gallery;
    ImageView[] imageViews;
    LinearLayout group;
    private ImageAdapter adapter;
    MySelfInfo mySelfInfo;
    /**
     * Set by the first gallery callback on the last page; a second callback exits only while this
     * is still true.
     */
    private boolean canFinish = false;

    private int cur = -1;

    /**
     * The order of this array is the page order, and its length sizes the bitmaps, the dots and
     * the adapter count.
     */
    private int[] resIds = new int[]{R.drawable.xg_1,
            R.drawable.xg_2, R.drawable.xg_3};
    private Bitmap[] bitmaps = new Bitmap[resIds.length];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow()
                .setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Window features must be requested before setContentView, which is why this call comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.navigation_page);
        mySelfInfo = MySelfInfo.getInstance();
        setupViews();
    }

    public void setupViews() {
        group=(LinearLayout)findViewById(R.id.viewGroup);
        gallery = (DetialGallery) findViewById(R.id.gallery);
        // Each image is decoded once here, so getView only hands out bitmaps that are already
        // loaded.
        for (int i=0; i<resIds.length; i++){
            bitmaps[i] =ImageUtil.readBitMap(this, resIds[i]);
        }
        adapter = new ImageAdapter(this);
        gallery.setCallBack(new DetialGallery.CallBack() {

            @Override
            public void execute() {
                // first fling past the last page arms the exit, the next one leaves
                if (gallery.getSelectedItemPosition() == adapter.getCount() - 1 && !canFinish)
                {
                    canFinish = true;
                    return;
                }
                else if (gallery.getSelectedItemPosition() == adapter.getCount() - 1 && canFinish)
                {
                    exit();
                }

            }
        });

        gallery.setAdapter(adapter);
        // Without the extra the gallery opens on page 0.
        int which = getIntent().getIntExtra("click", 0);
        gallery.setSelection(which);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // A tap exits only while the last page (index 2) is selected; taps on earlier
                // pages do nothing.
                if (gallery.getSelectedItemPosition() == adapter.getCount() - 1)
                {
                    exit();
                }

            }
        });
        imageViews=new ImageView[resIds.length];
        // Each dot is 8dp square with 3dp on each side, converted to pixels for this screen's
        // density.
        int size=AppTools.dip2px(this, 8);
        int mar=AppTools.dip2px(this, 3);
        for(int i=0;i<resIds.length;i++){
            ImageView iv=new ImageView(this);
            LinearLayout.LayoutParams pm=new LinearLayout.LayoutParams(size,size);
            pm.leftMargin=mar;
            pm.rightMargin=mar;
            iv.setLayoutParams(pm);
            iv.setPadding(2, 2, 2, 2);
            imageViews[i]=iv;
            // Dot 0 starts green to match the first page; the others start grey.
            if(i==0){
                imageViews[i].setBackgroundResource(R.drawable.xg_lp_green);
            }
            else{
                imageViews[i].setBackgroundResource(R.drawable.xg_lp_gray);
            }
            group.addView(imageViews[i]);
        }
        // attached once the dots exist, since onItemSelected recolours them
        gallery.setOnItemSelectedListener(this);
    }

    /**
     * Starts MainActivity and finishes this one, so back from MainActivity does not return to the
     * intro.
     */
    protected void exit()
    {
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        finish();
    }

    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        private Context mContext;
        private LayoutInflater inflater;

        public ImageAdapter(Context c) {
            mContext = c;
            inflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return resIds.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Drawing any page but the last clears canFinish. If the exit was armed on page 2 and
            // page 1 is drawn, the next callback on page 2 only arms it again.
            if (position != getCount()-1)
                canFinish = false;
            cur = position;
            Viewholder holder;
            if (convertView == null) {
                holder = new Viewholder();
                convertView = inflater.inflate(R.layout.gallery_image, null);
                holder.imageView = (ImageView) convertView
                        .findViewById(R.id.gallery_iv);
                convertView.setTag(holder);
            } else {
                holder = (Viewholder) convertView.getTag();
            }
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The position indexes the bitmaps decoded in setupViews, 0 to 2.
            holder.imageView.setImageBitmap(bitmaps[position]);
            return convertView;
        }

        private class Viewholder {
            private ImageView imageView;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // The modulo keeps the index inside the dot array, so position 0–2 maps to the same dot.
        // For example, position 1 turns dot 1 green and dots 0 and 2 grey.
        int m=position%imageViews.length;
        for(int i=0;i<imageViews.length;i++){
            imageViews[m].setBackgroundResource(R.drawable.xg_lp_green);
            if(m!=i){
                imageViews[i].setBackgroundResource(R.drawable.xg_lp_gray);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The menu key is swallowed. Back leaves through exit(), so it opens MainActivity instead of
     * only closing the intro.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_MENU:
                return true;
            case KeyEvent.KEYCODE_BACK:
                exit();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
