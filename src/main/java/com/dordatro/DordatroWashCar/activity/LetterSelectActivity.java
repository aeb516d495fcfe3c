/*
 * Shows the letters A to Z as a scrolling list, three letters per row. Tapping a letter sends it
 * back to the caller as a result and closes the screen. initView fills the shared letters rows and
 * the text colour list, then returns a ListView backed by the inner adapter. The adapter reads
 * both fields and builds rows with genericCarItemLayout, then finds the three cells by the ids set
 * there. The title bar gets a title, a back arrow and a hidden confirm label; the arrow and the
 * label finish without setting a result.
 */
package com.dordatro.DordatroWashCar.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.base.BaseActivity;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.KeyBoardUtils;

import java.util.ArrayList;
import java.util.List;

public class LetterSelectActivity extends BaseActivity {
    /**
     * Rows for the list, each an array of three letters; cells past the end of the alphabet stay
     * null.
     */
    private List<String[]> letters;
    private Context mContext;
    /**
     * Text colours shared by every letter cell the adapter fills; built once in initView.
     */
    private ColorStateList colors;

    /**
     * Turns on the base activity's title bar; findViewById below relies on getTitleView and the
     * left and right title layouts.
     */
    public LetterSelectActivity() {
        super();
        setHasTitle(true);
    }

    @Override
    protected void fillData() {
    }

    @Override
    protected void implementsListener() {

    }

    @Override
    protected void findViewById() {
        TextView tv_center_title = (TextView) getTitleView().findViewById(R.id.tv_center_title);
        tv_center_title.setText("我的汽车");
        tv_center_title.setTextColor(0xff352e3a);
        tv_center_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        addReturnArrow();

        //右边确定
        TextView tv_label = new TextView(mContext);
        tv_label.setText("确定");
        tv_label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv_label.setTextColor(0xff322a37);
        LinearLayout.LayoutParams tv_label_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tv_label_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        tv_label.setLayoutParams(tv_label_lp);
        // Clears the right title layout first so this label is the only view in it.
        getRightTitleLayout().removeAllViews();
        getRightTitleLayout().addView(tv_label);
        tv_label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // INVISIBLE hides the label but keeps its space in the title layout, unlike GONE.
        getRightTitleLayout().setVisibility(View.INVISIBLE);
    }

    /**
     * Adds a 23dp square back arrow, 15dp from the left edge and vertically centred; tapping it
     * finishes with no result set.
     */
    private void addReturnArrow() {
        ImageView arrow = new ImageView(this);
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout.LayoutParams arrow_lp = new LinearLayout.LayoutParams(DensityUtils.dp2px(this, 23), DensityUtils.dp2px(this, 23));
        arrow_lp.gravity = Gravity.CENTER_VERTICAL;
        arrow_lp.leftMargin = DensityUtils.dp2px(this, 15);
        arrow.setLayoutParams(arrow_lp);
        arrow.setImageResource(R.drawable.back_button_selector);
        getLeftTitleLayout().addView(arrow);
    }

    @Override
    protected View initView(Bundle savedInstanceState) {
        // Must be assigned before the adapter runs, because genericCarItemLayout and
        // genericHorizontalLine create their views with mContext.
        mContext = LetterSelectActivity.this;
        letters = new ArrayList<String[]>();
        initLetters(letters);

        // The first matching state set wins. Pressed and focused cells turn gray, and the final
        // {0} entry matches any state, so every other cell is black.
        colors = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_pressed},
                        new int[]{android.R.attr.state_focused},
                        new int[]{0},
                },

                new int[]{
                        Color.GRAY,
                        Color.GRAY,
                        Color.BLACK
                }
        );


        ListView lv = new ListView(mContext);
        // An empty ColorDrawable removes the list's default highlight, leaving the text colour
        // change as the only touch feedback. The divider height is 0 because each row draws its
        // own line.
        lv.setSelector(new ColorDrawable());
        LinearLayout.LayoutParams lv_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lv.setLayoutParams(lv_lp);
        lv.setDividerHeight(0);


        lv.setAdapter(new LetterListViewAdapter());
        return lv;
    }


    /**
     * Splits the alphabet into rows of len letters, opening a new row only when j reaches len
     * before the next store. With 26 letters and len 3: after C, j is 3, so D opens row two. The
     * result is 9 rows, the last holding Y, Z and a null.
     */
    private void initLetters(List<String[]> letters) {
        String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        int len = 3;
        String[] letter = new String[len];
        letters.add(letter);
        int j = 0;
        for (int i = 0; i < LETTERS.length; i++) {
            if (j == len) {
                letter = new String[len];
                letters.add(letter);
                j = 0;
            }
            letter[j] = LETTERS[i];
            j++;
        }
    }


    /**
     * One list item per three-letter row. getItem returns null, so each cell carries its own click
     * handling instead of the list's item click.
     */
    private class LetterListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return letters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a row only when the list has none to recycle. A recycled row keeps its old
            // text and listeners until they are overwritten below.
            if (convertView == null) {
                convertView = genericCarItemLayout();
            }

            String[] letter = letters.get(position);
            // These must equal the ids given to tv1, tv2 and tv3 in genericCarItemLayout, in that
            // order, or findViewById returns null.
            int[] id = {0x00242451, 0x00242452, 0x00242453};
            for (int i = 0; i < letter.length; i++) {
                String text = letter[i];
                // Null padding entries in the last row are skipped, and their cell is left as it
                // was.
                if (text == null)
                    continue;
                TextView tv = (TextView) convertView.findViewById(id[i]);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TextView tv = (TextView) v;
                        // An empty cell returns nothing. Otherwise only the first character of its
                        // text goes back under the "str" extra with result code 202, and the
                        // screen closes.
                        if (TextUtils.isEmpty(tv.getText()))
                            return;
                        Intent data = new Intent();
                        data.putExtra("str", tv.getText().charAt(0) + "");
                        setResult(202, data);
                        finish();
                    }
                });
                tv.setGravity(Gravity.CENTER);
                tv.setText(text);
                tv.setTextColor(colors);

            }

            return convertView;
        }
    }


    /**
     * A 1.3dp grey bar spanning its parent's width, used as the row divider.
     */
    private View genericHorizontalLine() {
        View view = new View(mContext);
        view.setBackgroundColor(0xffdcdcdc);
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1.3f)));
        return view;
    }

    @SuppressLint("InlinedApi")
    private LinearLayout genericCarItemLayout() {
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        AbsListView.LayoutParams ll_base_ll = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
        ll_base.setLayoutParams(ll_base_ll);

        LinearLayout ll_data = new LinearLayout(mContext);
        ll_data.setGravity(Gravity.CLIP_VERTICAL);
        ll_data.setOrientation(LinearLayout.HORIZONTAL);
        // Height 0 with weight 1 lets this strip take whatever part of the 50dp the divider
        // leaves.
        LinearLayout.LayoutParams ll_data_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        ll_data_lp.weight = 1;
        ll_data.setLayoutParams(ll_data_lp);

        TextView tv1 = new TextView(mContext);
        tv1.setId(0x00242451);
        tv1.setGravity(Gravity.CENTER_VERTICAL);
        tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv1.setTextColor(0xff000000);
        LinearLayout.LayoutParams tv1_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tv1_lp.weight = 1;
        tv1_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        tv1.setLayoutParams(tv1_lp);

        TextView tv2 = new TextView(mContext);
        tv2.setId(0x00242452);
        tv2.setGravity(Gravity.CENTER_VERTICAL);
        tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv2.setTextColor(0xff000000);
        LinearLayout.LayoutParams tv2_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tv2_lp.weight = 1;
        tv2_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        tv2.setLayoutParams(tv2_lp);

        TextView tv3 = new TextView(mContext);
        tv3.setGravity(Gravity.CENTER_VERTICAL);
        tv3.setId(0x00242453);
        tv3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        tv3.setTextColor(0xff000000);
        LinearLayout.LayoutParams tv3_lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tv3_lp.weight = 1;
        tv3_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        tv3.setLayoutParams(tv3_lp);

        LinearLayout line = new LinearLayout(mContext);
        line.setId(0x00242450);
        LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        line_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        line_lp.rightMargin = DensityUtils.dp2px(mContext, 15);
        line.setLayoutParams(line_lp);
        line.addView(genericHorizontalLine());

        ll_data.addView(tv1);
        ll_data.addView(tv2);
        ll_data.addView(tv3);

        ll_base.addView(ll_data);
        ll_base.addView(line);

        return ll_base;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the input method each time the screen comes to the front, and again on destroy.
        KeyBoardUtils.closeInputMethod(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyBoardUtils.closeInputMethod(this);

    }
}
