/*
 * Fills a list with one row per scene mode, each row showing a mode header plus three sub-scenes
 * whose options appear as checkboxes and labels. The adapter holds a list of Scene lists. getView
 * reads one inner list, using its first entry for the mode title and header mark and entries one
 * to three for the sub-scene blocks. After the widgets show the data, bindChecks attaches click
 * listeners that copy checkbox states back into the same Scene objects, so the shared list is both
 * shown and edited in place. Widget lookups are cached in a ViewHolder stored as the row's tag.
 */
package com.xg.smartbed.client.adapter.device;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.common.bean.bedinfo.Scene;
import com.xg.smartbed.R;

import java.util.List;

/**
 * Each element of the outer list becomes one row. The inner list must hold at least four Scene
 * entries, since getView reads indexes 0 through 3 without checking the size.
 */
public class ProfileSettingAdapter extends BaseAdapter {
    /**
     * Created once from the constructor's context and reused to inflate every new row.
     */
    LayoutInflater inflater;

    /**
     * Held by reference, not copied, so edits made through bindChecks change the caller's Scene
     * objects, and changes the caller makes show on the next getView.
     */
    List<List<Scene>> list;



    /**
     * Keeps the given list as is; a null list would fail only later, when getCount calls size.
     */
    public ProfileSettingAdapter(Context context, List<List<Scene>> list) {
        super();
		inflater = LayoutInflater.from(context);
        this.list = list;
    }

    /**
     * Row count equals the number of scene modes in the outer list.
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns the whole inner list for that row: the header scene at index 0, followed by its
     * three sub-scenes.
     */
    @Override
    public List<Scene> getItem(int position) {
        return list.get(position);
    }

    /**
     * Returns 0 for every position, so row ids do not tell rows apart.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Builds or reuses the row, then sets every widget from the row's scenes: the title, the four
     * selection marks, the three arrow backgrounds, and each sub-scene's checkboxes and story and
     * song labels. Every branch writes both the on and the off state, because a recycled view
     * still shows the previous row's values.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // widgets are looked up once and kept in a new ViewHolder.
        if (convertView == null) {
            convertView =inflater.inflate(R.layout.device_profiles_setting_item, null);
            viewHolder = new ViewHolder();

            viewHolder.img_right_arrow1 = (ImageView) convertView.findViewById(R.id.img_right_arrow1);
            viewHolder.img_right_arrow2 = (ImageView) convertView.findViewById(R.id.img_right_arrow2);
            viewHolder.img_right_arrow3 = (ImageView) convertView.findViewById(R.id.img_right_arrow3);
            viewHolder.img_select1 = (ImageView) convertView.findViewById(R.id.img_select1);
            viewHolder.img_select2 = (ImageView) convertView.findViewById(R.id.img_select2);
            viewHolder.img_select3 = (ImageView) convertView.findViewById(R.id.img_select3);
            viewHolder.img_select4 = (ImageView) convertView.findViewById(R.id.img_select4);
            viewHolder.text_scene_name = (TextView) convertView.findViewById(R.id.text_scene_name);

            viewHolder.text_story1 = (TextView) convertView.findViewById(R.id.text_story1);
            viewHolder.text_story2 = (TextView) convertView.findViewById(R.id.text_story2);
            viewHolder.text_story3 = (TextView) convertView.findViewById(R.id.text_story3);
            viewHolder.text_erge1 = (TextView) convertView.findViewById(R.id.text_erge1);
            viewHolder.text_erge2 = (TextView) convertView.findViewById(R.id.text_erge2);
            viewHolder.text_erge3 = (TextView) convertView.findViewById(R.id.text_erge3);

            viewHolder.checkbox_gushi1 = (CheckBox) convertView.findViewById(R.id.checkbox_gushi1);
            viewHolder.checkbox_gushi2 = (CheckBox) convertView.findViewById(R.id.checkbox_gushi2);
            viewHolder.checkbox_gushi3 = (CheckBox) convertView.findViewById(R.id.checkbox_gushi3);
            viewHolder.checkbox_erge1 = (CheckBox) convertView.findViewById(R.id.checkbox_erge1);
            viewHolder.checkbox_erge2 = (CheckBox) convertView.findViewById(R.id.checkbox_erge2);
            viewHolder.checkbox_erge3 = (CheckBox) convertView.findViewById(R.id.checkbox_erge3);

            viewHolder.checkbox_guoxue1 = (CheckBox) convertView.findViewById(R.id.checkbox_guoxue1);
            viewHolder.checkbox_guoxue2 = (CheckBox) convertView.findViewById(R.id.checkbox_guoxue2);
            viewHolder.checkbox_guoxue3 = (CheckBox) convertView.findViewById(R.id.checkbox_guoxue3);
            viewHolder.checkbox_yuyin1 = (CheckBox) convertView.findViewById(R.id.checkbox_yuyin1);
            viewHolder.checkbox_yuyin2 = (CheckBox) convertView.findViewById(R.id.checkbox_yuyin2);
            viewHolder.checkbox_yuyin3 = (CheckBox) convertView.findViewById(R.id.checkbox_yuyin3);
            viewHolder.checkbox_yaochuang1 = (CheckBox) convertView.findViewById(R.id.checkbox_yaochuang1);
            viewHolder.checkbox_yaochuang2 = (CheckBox) convertView.findViewById(R.id.checkbox_yaochuang2);
            viewHolder.checkbox_yaochuang3 = (CheckBox) convertView.findViewById(R.id.checkbox_yaochuang3);


            // Storing the holder as the view's tag lets the else branch below recover the same
            // widgets without repeated findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            // A recycled view comes back with the ViewHolder that was attached when it was first
            // inflated above.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Index 0 is the mode header; indexes 1, 2 and 3 feed the first, second and third
        // sub-scene blocks.
        List<Scene> scenes = list.get(position);

        // The title is chosen by name prefix: a header name starting with "appease", "accompany"
        // or "asleep" picks one of three fixed titles, tested in that order.
        if (scenes.get(0).getName().startsWith("appease")) {
            viewHolder.text_scene_name.setText("安抚模式");
        } else if (scenes.get(0).getName().startsWith("accompany")) {
            viewHolder.text_scene_name.setText("陪伴模式");
        } else if (scenes.get(0).getName().startsWith("asleep")) {
            viewHolder.text_scene_name.setText("入睡模式");
        }

        //遍历模式一的item
        if (scenes.get(0).getCheckState() == 1) { //模式的选中按钮
            // A check state of exactly 1 shows the header's mark. Any other value hides it with
            // INVISIBLE, which keeps its layout space.
            viewHolder.img_select1.setVisibility(View.VISIBLE);
        } else {
            viewHolder.img_select1.setVisibility(View.INVISIBLE);
        }

        // s0 drives the first sub-scene block: mark img_select2, arrow img_right_arrow1 and the
        // widgets whose names end in 1.
        Scene s0 = scenes.get(1); //模式中不同情景
        if (s0.getCheckState() == 1) { //选中按钮
            viewHolder.img_select2.setVisibility(View.VISIBLE);
            // The arrow background follows the same check state as the mark: the recovery icon
            // when selected, the expand icon otherwise.
            viewHolder.img_right_arrow1.setBackgroundResource(R.drawable.xg_man_icon_profiles_recovery);
        } else {
            viewHolder.img_select2.setVisibility(View.INVISIBLE);
            viewHolder.img_right_arrow1.setBackgroundResource(R.drawable.xg_man_icon_profiles_expand);
        }


        // Shaker, voice and enlightenment count as on only when exactly 1; 0 or any other value
        // leaves the box unchecked. Setting the state here does not fire the click listeners
        // attached later, so nothing is written back during binding.
        if (s0.getShaker() == 1) { //摇床
            viewHolder.checkbox_yaochuang1.setChecked(true);
        } else {
            viewHolder.checkbox_yaochuang1.setChecked(false);
        }


        if (s0.getVoice() == 1) { //语音
            viewHolder.checkbox_yuyin1.setChecked(true);
        } else {
            viewHolder.checkbox_yuyin1.setChecked(false);
        }

        if (s0.getEnlightenment() == 1) { //国学
            viewHolder.checkbox_guoxue1.setChecked(true);
        } else {
            viewHolder.checkbox_guoxue1.setChecked(false);
        }

        // Story and song hold a code rather than a flag. Any value above 0 checks the box, and the
        // code also picks the label text and is stored as an Integer tag that bindChecks reads
        // back.
        if (s0.getStorytelling_session() > 0) { //故事
            viewHolder.checkbox_gushi1.setChecked(true);
            // Example: a story code of 2 checks the box, shows the second label and tags
            // text_story1 with 2, so a later tap on the box writes 2 back into the scene.
            if (s0.getStorytelling_session() == 1) {
                viewHolder.text_story1.setText("故事会");
                viewHolder.text_story1.setTag(1);
            } else if (s0.getStorytelling_session() == 2) {
                viewHolder.text_story1.setText("睡前故事");
                viewHolder.text_story1.setTag(2);
            } else if (s0.getStorytelling_session() == 3) {
                viewHolder.text_story1.setText("英文故事");
                viewHolder.text_story1.setTag(3);
            }

        } else {
            viewHolder.checkbox_gushi1.setChecked(false);
            // When story is off, the label resets to the first choice with tag 1, so checking the
            // box later stores code 1.
            viewHolder.text_story1.setText("故事会");
            viewHolder.text_story1.setTag(1);
        }

        // Song uses the same scheme with four codes, 1 to 4, each with its own label.
        if (s0.getSong() > 0) { //儿歌
            viewHolder.checkbox_erge1.setChecked(true);

            if (s0.getSong() == 1) {
                viewHolder.text_erge1.setText("儿歌大全");
                viewHolder.text_erge1.setTag(1);
            } else if (s0.getSong() == 2) {
                viewHolder.text_erge1.setText("英文儿歌");
                viewHolder.text_erge1.setTag(2);
            } else if (s0.getSong() == 3) {
                viewHolder.text_erge1.setText("睡前儿歌");
                viewHolder.text_erge1.setTag(3);
            } else if (s0.getSong() == 4) {
                viewHolder.text_erge1.setText("安眠轻音乐");
                viewHolder.text_erge1.setTag(4);
            }
        } else {
            viewHolder.checkbox_erge1.setChecked(false);
            // An unchecked song resets to code 1 and the first label, matching the story default.
            viewHolder.text_erge1.setText("儿歌大全");
            viewHolder.text_erge1.setTag(1);
        }

        //遍历模式二的item
        Scene s1 = scenes.get(2);
        // s1 drives the second block with img_select3, img_right_arrow2 and the widgets whose
        // names end in 2, following the same rules as s0.
        if (s1.getCheckState() == 1) { //模式的选中按钮
            viewHolder.img_select3.setVisibility(View.VISIBLE);
            viewHolder.img_right_arrow2.setBackgroundResource(R.drawable.xg_man_icon_profiles_recovery);
        } else {
            viewHolder.img_select3.setVisibility(View.INVISIBLE);
            viewHolder.img_right_arrow2.setBackgroundResource(R.drawable.xg_man_icon_profiles_expand);
        }

        if (s1.getShaker() == 1) { //摇床
            viewHolder.checkbox_yaochuang2.setChecked(true);
        } else {
            viewHolder.checkbox_yaochuang2.setChecked(false);
        }

        if (s1.getVoice() == 1) { //语音
            viewHolder.checkbox_yuyin2.setChecked(true);
        } else {
            viewHolder.checkbox_yuyin2.setChecked(false);
        }

        if (s1.getEnlightenment() == 1) { //国学
            viewHolder.checkbox_guoxue2.setChecked(true);
        } else {
            viewHolder.checkbox_guoxue2.setChecked(false);
        }

        if (s1.getStorytelling_session() > 0) { //故事
            viewHolder.checkbox_gushi2.setChecked(true);

            if (s1.getStorytelling_session() == 1) {
                viewHolder.text_story2.setText("故事会");
                viewHolder.text_story2.setTag(1);
            } else if (s1.getStorytelling_session() == 2) {
                viewHolder.text_story2.setText("睡前故事");
                viewHolder.text_story2.setTag(2);
            } else if (s1.getStorytelling_session() == 3) {
                viewHolder.text_story2.setText("英文故事");
                viewHolder.text_story2.setTag(3);
            }

        } else {
            viewHolder.checkbox_gushi2.setChecked(false);
            viewHolder.text_story2.setText("故事会");
            viewHolder.text_story2.setTag(1);
        }

        if (s1.getSong() > 0) { //儿歌
            viewHolder.checkbox_erge2.setChecked(true);
            if (s1.getSong() == 1) {
                viewHolder.text_erge2.setText("儿歌大全");
                viewHolder.text_erge2.setTag(1);
            } else if (s1.getSong() == 2) {
                viewHolder.text_erge2.setText("英文儿歌");
                viewHolder.text_erge2.setTag(2);
            } else if (s1.getSong() == 3) {
                viewHolder.text_erge2.setText("睡前儿歌");
                viewHolder.text_erge2.setTag(3);
            } else if (s1.getSong() == 4) {
                viewHolder.text_erge2.setText("安眠轻音乐");
                viewHolder.text_erge2.setTag(4);
            }
        } else {
            viewHolder.checkbox_erge2.setChecked(false);
            viewHolder.text_erge2.setText("儿歌大全");
            viewHolder.text_erge2.setTag(1);
        }

        //遍历模式三的item
        Scene s2 = scenes.get(3);
        // s2 drives the third block with img_select4, img_right_arrow3 and the widgets whose names
        // end in 3, following the same rules.
        if (s2.getCheckState() == 1) { //模式的选中按钮
            viewHolder.img_select4.setVisibility(View.VISIBLE);
            viewHolder.img_right_arrow3.setBackgroundResource(R.drawable.xg_man_icon_profiles_recovery);
        } else {
            viewHolder.img_select4.setVisibility(View.INVISIBLE);
            viewHolder.img_right_arrow3.setBackgroundResource(R.drawable.xg_man_icon_profiles_expand);
        }

        if (s2.getShaker() == 1) { //摇床
            viewHolder.checkbox_yaochuang3.setChecked(true);
        } else {
            viewHolder.checkbox_yaochuang3.setChecked(false);
        }

        if (s2.getVoice() == 1) { //语音
            viewHolder.checkbox_yuyin3.setChecked(true);
        } else {
            viewHolder.checkbox_yuyin3.setChecked(false);
        }

        if (s2.getEnlightenment() == 1) { //国学
            viewHolder.checkbox_guoxue3.setChecked(true);
        } else {
            viewHolder.checkbox_guoxue3.setChecked(false);
        }

        if (s2.getStorytelling_session() > 0) { //故事
            viewHolder.checkbox_gushi3.setChecked(true);

            if (s2.getStorytelling_session() == 1) {
                viewHolder.text_story3.setText("故事会");
                viewHolder.text_story3.setTag(1);
            } else if (s2.getStorytelling_session() == 2) {
                viewHolder.text_story3.setText("睡前故事");
                viewHolder.text_story3.setTag(2);
            } else if (s2.getStorytelling_session() == 3) {
                viewHolder.text_story3.setText("英文故事");
                viewHolder.text_story3.setTag(3);
            }

        } else {
            viewHolder.checkbox_gushi3.setChecked(false);
            viewHolder.text_story3.setText("故事会");
            viewHolder.text_story3.setTag(1);
        }

        if (s2.getSong() > 0) { //儿歌
            viewHolder.checkbox_erge3.setChecked(true);
            if (s2.getSong() == 1) {
                viewHolder.text_erge3.setText("儿歌大全");
                viewHolder.text_erge3.setTag(1);
            } else if (s2.getSong() == 2) {
                viewHolder.text_erge3.setText("英文儿歌");
                viewHolder.text_erge3.setTag(2);
            } else if (s2.getSong() == 3) {
                viewHolder.text_erge3.setText("睡前儿歌");
                viewHolder.text_erge3.setTag(3);
            } else if (s2.getSong() == 4) {
                viewHolder.text_erge3.setText("安眠轻音乐");
                viewHolder.text_erge3.setTag(4);
            }
        } else {
            viewHolder.checkbox_erge3.setChecked(false);
            viewHolder.text_erge3.setText("儿歌大全");
            viewHolder.text_erge3.setTag(1);
        }

        // Listeners are bound after all widget states and tags are set, so their first use reads
        // tags that match this row. Rebinding on every call replaces the listeners left on a
        // recycled view, which would otherwise write into the Scene of the row that view last
        // showed.
        bindChecks(s0, viewHolder.checkbox_yaochuang1, viewHolder.checkbox_yuyin1, viewHolder.checkbox_guoxue1,
                viewHolder.checkbox_gushi1, viewHolder.text_story1, viewHolder.checkbox_erge1, viewHolder.text_erge1);
        bindChecks(s1, viewHolder.checkbox_yaochuang2, viewHolder.checkbox_yuyin2, viewHolder.checkbox_guoxue2,
                viewHolder.checkbox_gushi2, viewHolder.text_story2, viewHolder.checkbox_erge2, viewHolder.text_erge2);
        bindChecks(s2, viewHolder.checkbox_yaochuang3, viewHolder.checkbox_yuyin3, viewHolder.checkbox_guoxue3,
                viewHolder.checkbox_gushi3, viewHolder.text_story3, viewHolder.checkbox_erge3, viewHolder.text_erge3);

        // The same view is returned whether fresh or recycled, carrying its ViewHolder tag for the
        // next reuse.
        return convertView;
    }

    /**
     * Writes a sub-scene's checkboxes back into its Scene on each tap, so the settings screen saves
     * the edits. Story and song store the code held in their label's tag, or 0 when unchecked.
     */
    void bindChecks(final Scene scene, final CheckBox shaker, final CheckBox voice, final CheckBox enlightenment,
                    final CheckBox story, final TextView storyText, final CheckBox song, final TextView songText) {
        // One listener serves all five checkboxes and rewrites every field on each tap, so the
        // scene mirrors the full set of boxes rather than only the one clicked.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A CheckBox toggles its state before calling its click listener, so isChecked
                // already reports the value after the tap.
                scene.setShaker(shaker.isChecked() ? 1 : 0);
                scene.setVoice(voice.isChecked() ? 1 : 0);
                scene.setEnlightenment(enlightenment.isChecked() ? 1 : 0);
                // The tag is unboxed from the Integer set in getView. For example, with story
                // checked and its label tagged 3, the scene's story value becomes 3; unchecking it
                // stores 0.
                scene.setStorytelling_session(story.isChecked() ? (Integer) storyText.getTag() : 0);
                scene.setSong(song.isChecked() ? (Integer) songText.getTag() : 0);
            }
        };
        // setOnClickListener replaces any earlier listener on the box, so each checkbox keeps only
        // the listener for the scene it currently shows.
        shaker.setOnClickListener(listener);
        voice.setOnClickListener(listener);
        enlightenment.setOnClickListener(listener);
        story.setOnClickListener(listener);
        song.setOnClickListener(listener);
    }

    /**
     * Caches the widgets of one row so getView can rebind a recycled view without looking them up
     * again.
     */
    class ViewHolder { //情景
        /**
         * img_select1 marks the mode header; img_select2 to img_select4 mark the first to third
         * sub-scenes.
         */
        ImageView img_select1,img_select2,img_select3,img_select4;

        /**
         * Arrow n belongs to sub-scene n and switches between the expand and recovery icons with
         * that sub-scene's check state.
         */
        ImageView img_right_arrow1,img_right_arrow2,img_right_arrow3; //箭头
        CheckBox checkbox_yaochuang1, checkbox_yaochuang2, checkbox_yaochuang3; //摇床
        CheckBox checkbox_yuyin1, checkbox_yuyin2, checkbox_yuyin3; // 语音
        CheckBox checkbox_guoxue1, checkbox_guoxue2, checkbox_guoxue3; //国学
        CheckBox checkbox_gushi1,checkbox_gushi2,checkbox_gushi3; //故事
        CheckBox checkbox_erge1,checkbox_erge2,checkbox_erge3; //儿歌
        TextView text_story1,text_story2,text_story3; //故事文字
        TextView text_erge1,text_erge2,text_erge3; //儿歌文字

        TextView text_scene_name;//模式名字

    }

}
