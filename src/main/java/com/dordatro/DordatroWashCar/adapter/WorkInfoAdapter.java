/*
 * Builds each row of a ListView in code for a wash worker's profile page. Row 0 is a header with
 * the avatar, name, job number and star level from WashWorkerData. Row 1 is a two-column strip
 * showing the worker's wcars count and the ranking passed in. Every later row renders one
 * WashWorkerInfoComment. getCount and getItemViewType fix this layout, and getView picks one of
 * three builders by type; each builder fills a LinearLayout with child views sized from the screen
 * height given to the constructor, using addStar and genericHorizontalLine as shared helpers.
 */
package com.dordatro.DordatroWashCar.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dordatro.DordatroWashCar.DordatroApplication;
import com.dordatro.DordatroWashCar.R;
import com.dordatro.DordatroWashCar.model.WashWorkerData;
import com.dordatro.DordatroWashCar.model.WashWorkerInfoComment;
import com.dordatro.DordatroWashCar.utils.DensityUtils;
import com.dordatro.DordatroWashCar.utils.FormatUtils;
import com.dordatro.DordatroWashCar.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class WorkInfoAdapter extends BaseAdapter
{
    private Context mContext;
    private WashWorkerData data;
    /**
     * Comments shown from row 2 onward; comment i sits at list position i + 2.
     */
    private List<WashWorkerInfoComment> datas;
    /**
     * Screen height in pixels supplied by the caller; the header and comment row heights are
     * fractions of it.
     */
    private int screenH;
    /**
     * Shown as text in the second row; it is not derived from the comment list.
     */
    private int ranking;

    /**
     * Only stores the values; nothing is built until getView runs, so the list and worker data
     * must be ready by then.
     */
    public WorkInfoAdapter(Context mContext, int screenH, int ranking,List<WashWorkerInfoComment> datas,
            WashWorkerData data)
    {
        this.mContext = mContext;
        this.screenH = screenH;
        this.ranking = ranking;
        this.data = data;
        this.datas = datas;
    }

    @Override
    public int getCount()
    {
        // Two fixed rows (header and stats) come before the comments, so an empty comment list
        // still yields two rows; for example, 3 comments give 5 rows.
        return datas.size() + 2;
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Positions 0 and 1 each have their own type, and every other position is type 2, a
        // comment row; these values must stay below getViewTypeCount.
        return position == 0 ? 0 : position == 1 ? 1 : 2;
    }

    @Override
    public int getViewTypeCount()
    {
        // BaseAdapter reports one type by default, so this returns 3, matching the types 0, 1 and
        // 2 used above.
        return super.getViewTypeCount() + 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Rows are built only when there is no view to recycle; ListView hands back a view of the
        // same type, so a reused view already has the right structure.
        if (convertView == null)
        {
            if (getItemViewType(position) == 0)
            {
                LinearLayout ll_headInfo = new LinearLayout(mContext);
                convertView = ll_headInfo;
                ll_headInfo.setGravity(Gravity.CENTER_HORIZONTAL);
                ll_headInfo.setOrientation(LinearLayout.VERTICAL);
                ll_headInfo.setBackgroundColor(0xF9322A37);
                // The header takes half the screen height with integer division, so a screenH of
                // 1920 gives 960 px.
                AbsListView.LayoutParams ll_headInfo_lp =
                        new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, screenH * 3 / 6);
                ll_headInfo.setLayoutParams(ll_headInfo_lp);
                genericHeadInfo(ll_headInfo);
            }
            else if (getItemViewType(position) == 1)
            {
                LinearLayout ll_top = new LinearLayout(mContext);
                convertView = ll_top;
                ll_top.setOrientation(LinearLayout.VERTICAL);
                ll_top.setBackgroundColor(0xFFffffff);

                // The stats strip has a fixed 50 dp height, which genericTop splits into two 1 dp
                // dividers and a weighted middle line.
                AbsListView.LayoutParams ll_top_lp =
                        new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 50));
                ll_top.setLayoutParams(ll_top_lp);

                genericTop(ll_top);
            }
            else if (getItemViewType(position) == 2)
            {
                LinearLayout ll_appraise = new LinearLayout(mContext);
                convertView = ll_appraise;
                ll_appraise.setOrientation(LinearLayout.VERTICAL);
                ll_appraise.setBackgroundColor(0xFFffffff);

                // Each comment row is one seventh of the screen height plus 3 px; for example,
                // 1920 / 7 = 274, so the row is 277 px.
                AbsListView.LayoutParams ll_appraise_lp =
                        new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, screenH * 1 / 7 + 3);
                ll_appraise.setLayoutParams(ll_appraise_lp);

                // Subtracting the two fixed rows from the position gives the comment index.
                genericAppraise(ll_appraise, datas.get(position - 2));
            }
        }
        else if (getItemViewType(position) == 2)
        {
            // a recycled comment row must show the comment of its new position
            LinearLayout ll_appraise = (LinearLayout) convertView;
            // Clearing first matters because genericAppraise only appends children; without it the
            // old head, body and divider would stay above the new ones.
            ll_appraise.removeAllViews();
            genericAppraise(ll_appraise, datas.get(position - 2));
        }
        
        // Header and stats rows are returned unchanged when reused, which holds because data and
        // ranking are not changed after construction.
        return convertView;
    }

    /**
     * Builds a comment row as three stacked children: a head line with nickname, time and stars, a
     * body holding the text, and a bottom divider.
     */
    private void genericAppraise(LinearLayout ll_appraise, WashWorkerInfoComment comment)
    {
        LinearLayout ll_base = new LinearLayout(mContext);
        ll_base.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_base_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        ll_base_lp.weight = 3f;
        ll_base.setLayoutParams(ll_base_lp);

        LinearLayout ll_appraise_head = new LinearLayout(mContext);
        ll_appraise_head.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_appraise_head_lp =
                new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        // The top gap is one sixth of the row's base height, with both divisions truncating, so a
        // screenH of 1920 gives 274 / 6 = 45 px.
        ll_appraise_head_lp.topMargin = screenH * 1 / 7 / 6;
        ll_appraise_head.setLayoutParams(ll_appraise_head_lp);

        TextView appraise_username = new TextView(mContext);
        appraise_username.setSingleLine();
        appraise_username.setEllipsize(TruncateAt.END);
        appraise_username.setText(comment.getNickname());
        appraise_username.setTextColor(0xFFa0a0a0);
        appraise_username.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
        // Name, time and stars share the width by weights 1, 1.4 and 1. After the margins, the
        // time gets about 41% of the remaining space and the other two about 29% each.
        LinearLayout.LayoutParams username_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        username_lp.weight = 1.0f;
        username_lp.leftMargin = DensityUtils.dp2px(mContext, 15);
        appraise_username.setLayoutParams(username_lp);

        TextView appraise_time = new TextView(mContext);
        // create_time is scaled by 1000 as a long, treating it as seconds and passing milliseconds
        // to the formatter; the long literal keeps the product out of int range.
        appraise_time.setText(FormatUtils.getFormatDate2Minute(comment.getCreate_time() * 1000L));
        appraise_time.setTextColor(0xFFa0a0a0);
        appraise_time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.5f);
        LinearLayout.LayoutParams time_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        time_lp.weight = 1.4f;
        appraise_time.setLayoutParams(time_lp);

        LinearLayout appraise_star = new LinearLayout(mContext);
        appraise_star.setGravity(Gravity.LEFT);
        appraise_star.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams star_lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        star_lp.weight = 1.0f;
        star_lp.rightMargin = DensityUtils.dp2px(mContext, 10);
        star_lp.topMargin = DensityUtils.dp2px(mContext, 3);
        appraise_star.setLayoutParams(star_lp);

        // Comment stars use 3 dp gaps and 15 dp icons on every screen width, because small and max
        // are equal here.
        addStar(appraise_star, comment.getLevel(), 3, 15.0f, 15.0f);

        ll_appraise_head.addView(appraise_username);
        ll_appraise_head.addView(appraise_time);
        ll_appraise_head.addView(appraise_star);

        LinearLayout ll_appraise_body = new LinearLayout(mContext);
        ll_appraise_body.setPadding(DensityUtils.dp2px(mContext, 15), 0, 0, 0);
        // Height 0 with weight 1 makes the body take whatever height the head and divider leave
        // inside the row height set by getView.
        LinearLayout.LayoutParams ll_appraise_body_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        ll_appraise_body_lp.weight = 1.0f;
        ll_appraise_body.setLayoutParams(ll_appraise_body_lp);

        TextView comment_body = new TextView(mContext);
        comment_body.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        comment_body.setText(comment.getContent());
        // Screens at most 480 px wide show one line of comment text and wider ones show two, each
        // ending in an ellipsis when cut.
        if (ScreenUtils.getScreenWidth(mContext) <= 480)
        {
            comment_body.setSingleLine(true);
            comment_body.setEllipsize(TruncateAt.END);
        }else 
        {
            comment_body.setLines(2);
            comment_body.setEllipsize(TruncateAt.END);
        }
        comment_body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        comment_body.setTextColor(0xFF656565);
        ll_appraise_body.addView(comment_body);

        ll_appraise.addView(ll_appraise_head);
        ll_appraise.addView(ll_appraise_body);
        ll_appraise.addView(genericHorizontalLine());
    }

    /**
     * Builds the stats strip: a divider, then a middle line holding two equal centered columns
     * split by a 1 dp vertical rule, then another divider.
     */
    private void genericTop(LinearLayout ll_top)
    {
        ll_top.addView(genericHorizontalLine());

        LinearLayout ll_line = new LinearLayout(mContext);
        ll_line.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_line_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        // Height 0 with weight 1 lets the middle line fill the 50 dp row minus the two dividers.
        ll_line_lp.weight = 1f;
        ll_line.setLayoutParams(ll_line_lp);

        LinearLayout ll_serverTitle = new LinearLayout(mContext);
        ll_serverTitle.setGravity(Gravity.CENTER);
        ll_serverTitle.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_serverNum_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        ll_serverNum_lp.weight = 1f;
        ll_serverTitle.setLayoutParams(ll_serverNum_lp);

        TextView server_title = new TextView(mContext);
        server_title.setTextColor(0xffc3c3c3);
        server_title.setText("服务次数");
        server_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        server_title.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll_serverTitle.addView(server_title);

        TextView server_num = new TextView(mContext);
        // Appending an empty string turns the count into text; passing an int to setText would be
        // read as a string resource id instead.
        server_num.setText(data.getWcars() + "");
        server_num.setTypeface(Typeface.DEFAULT_BOLD);
        server_num.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        server_num.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll_serverTitle.addView(server_num);

        View vertical_Line = new View(mContext);
        vertical_Line.setBackgroundColor(0xffebebeb);
        vertical_Line.setLayoutParams(new LayoutParams(DensityUtils.dp2px(mContext, 1), LayoutParams.MATCH_PARENT));

        LinearLayout ll_top_title = new LinearLayout(mContext);
        ll_top_title.setGravity(Gravity.CENTER);
        ll_top_title.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams ll_top_title_lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        ll_top_title_lp.weight = 1f;
        ll_top_title.setLayoutParams(ll_top_title_lp);

        TextView washTop = new TextView(mContext);
        washTop.setText("洗车排名");
        washTop.setTextColor(0xffc3c3c3);
        washTop.setTypeface(Typeface.DEFAULT);
        washTop.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        washTop.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll_top_title.addView(washTop);

        TextView washCount = new TextView(mContext);
        washCount.setTypeface(Typeface.DEFAULT_BOLD);
        // This uses the same string conversion as the count, and the ranking is shown exactly as
        // passed to the constructor.
        washCount.setText(ranking + "");
        washCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        washCount.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        ll_top_title.addView(washCount);

        ll_line.addView(ll_serverTitle);
        ll_line.addView(vertical_Line);
        ll_line.addView(ll_top_title);

        ll_top.addView(ll_line);
        ll_top.addView(genericHorizontalLine());

    }

    /**
     * Builds the header column from the avatar, real name, job number and the worker's stars,
     * added in that order and centered by the parent's horizontal gravity.
     */
    private void genericHeadInfo(LinearLayout ll_headInfo)
    {
        ImageView head = new ImageView(mContext, null);
        // Screens wider than 480 px get an 80 dp avatar and narrower ones 70 dp; both keep a 20 dp
        // top margin.
        if (ScreenUtils.getScreenWidth(mContext) > 480)
        {
            LinearLayout.LayoutParams head_lp =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 80), DensityUtils.dp2px(mContext, 80));
            head_lp.topMargin = DensityUtils.dp2px(mContext, 20);
            head.setLayoutParams(head_lp);
        }
        else
        {
            LinearLayout.LayoutParams head_lp =
                    new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, 70), DensityUtils.dp2px(mContext, 70));
            head_lp.topMargin = DensityUtils.dp2px(mContext, 20);
            head.setLayoutParams(head_lp);
        }
        // The image loader loads the avatar asynchronously from a fixed upload path joined with
        // the head value, using the application's round display options.
        ImageLoader.getInstance().displayImage("http://tapi.service.example/Uploads/" + data.getHead(),head, DordatroApplication.getDisPlayHeadOptionsRound());

        TextView tv_name = new TextView(mContext);
        tv_name.setText(data.getTruename());
        tv_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv_name.setTextColor(0xffffffff);

        LinearLayout.LayoutParams name_lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only wider screens get the 5 dp gap under the avatar, which saves space in the smaller
        // header.
        if (ScreenUtils.getScreenWidth(mContext) > 480)
        {
            name_lp.topMargin = DensityUtils.dp2px(mContext, 5);
        }
        tv_name.setLayoutParams(name_lp);

        TextView tv_number = new TextView(mContext);
        tv_number.setText("工号: " + data.getJob_number());
        tv_number.setTextColor(0xffffffff);
        tv_number.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv_number.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout ll_star = new LinearLayout(mContext);
        ll_star.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams ll_start_lp =
                new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ll_start_lp.topMargin = DensityUtils.dp2px(mContext, 5);
        ll_star.setLayoutParams(ll_start_lp);

        // The cast drops any fraction, so a level of 4.8 shows four filled stars. Header stars are
        // 30 dp on small screens and 35 dp on wider ones, with 5 dp gaps.
        addStar(ll_star, (int) data.getLevel(), 5, 30.0f, 35.0f);

        ll_headInfo.addView(head);
        ll_headInfo.addView(tv_name);
        ll_headInfo.addView(tv_number);
        ll_headInfo.addView(ll_star);
    }

    /**
     * Fills the container with level solid stars, then hollow ones up to five in total. Each star
     * has padding dp of right padding and is square, sized max dp on screens wider than 480 px and
     * small dp otherwise. Level 0 gives five hollow stars, and a level above five gives that many
     * solid stars and no hollow ones, because the second loop never runs.
     */
    private void addStar(LinearLayout appraise_star, int level, int padding, float small, float max)
    {
        // Clearing first lets the same container be refilled without stacking old stars.
        appraise_star.removeAllViews();

        for (int i = 0; i < level; i++)
        {
            ImageView iamgeView = new ImageView(mContext);
            iamgeView.setPadding(0, 0, DensityUtils.dp2px(mContext, padding), 0);
            iamgeView.setImageResource(R.drawable.solid_star);
            if (ScreenUtils.getScreenWidth(mContext) > 480)
            {
                iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, max),
                        DensityUtils.dp2px(mContext, max)));
            }
            else
            {
                iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, small),
                        DensityUtils.dp2px(mContext, small)));
            }
            appraise_star.addView(iamgeView);
        }
        for (int i = 0; i < 5 - level; i++)
        {
            ImageView iamgeView = new ImageView(mContext);
            iamgeView.setPadding(0, 0, DensityUtils.dp2px(mContext, padding), 0);
            iamgeView.setImageResource(R.drawable.hollow_star);
            if (ScreenUtils.getScreenWidth(mContext) > 480)
            {
                iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, max),
                        DensityUtils.dp2px(mContext, max)));
            }
            else
            {
                iamgeView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(mContext, small),
                        DensityUtils.dp2px(mContext, small)));
            }
            appraise_star.addView(iamgeView);
        }
    }

    /**
     * Returns a new full-width 1 dp divider on each call; a view can have only one parent, so
     * dividers are never shared between rows or containers.
     */
    private View genericHorizontalLine()
    {
        View view = new View(mContext);
        view.setBackgroundColor(0xffebebeb);
        view.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext, 1)));
        return view;
    }
}
