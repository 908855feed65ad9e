/*
 * Binds knowledge-base items into rows showing a title, an author, the latest time and an icon for
 * each attachment type present, and opens the item's detail screen when a row is clicked.
 * BaseListAdapter handles the row layout and holders: it takes the layout from getConfig and calls
 * bindItem for each row. When highlighting is on and a keyword is set, highlightKeyword colours
 * case-insensitive matches of the keyword in the title, using escapeRegex so the keyword is
 * matched literally.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.KnowledgeList.AttachmentType;
import com.jalvidor.base.common.entity.KnowledgeList.KnowledgeItem;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class KnowledgeListAdapter extends BaseListAdapter<KnowledgeItem> implements View.OnClickListener {

    /**
     * Used both for resources and, cast to BaseActivity, to launch the detail screen, so it has to
     * be a BaseActivity.
     */
    private final Context context;
    private boolean highlight;
    /**
     * Starts empty, which turns highlighting off until setKeyword is called; rows pick up a new
     * keyword only when they are next bound.
     */
    private String keyword = "";

    public KnowledgeListAdapter(Context context, List<KnowledgeItem> data, boolean highlight) {
        super(data);
        this.context = context;
        this.highlight = highlight;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, KnowledgeItem data, int position) {

        View view = holder.getItemView();
        // The adapter is the click listener for every row, and the item is stored under the
        // R.string.tag key so onClick can read it back.
        view.setOnClickListener(this);
        view.setTag(R.string.tag, data);

        TextView tvTitle = holder.findTextView(R.id.tv_title);
        TextView tvAuthor = holder.findTextView(R.id.tv_author);
        TextView tvTime = holder.findTextView(R.id.tv_time);


        tvTitle.setText(data.getTitle());
        tvAuthor.setText(data.getAuthor());
        tvTime.setText(data.getTheLatestTime());

        ImageView ivFile = holder.findImageView(R.id.iv_file);
        ImageView ivVideo = holder.findImageView(R.id.iv_video);
        ImageView ivPicture = holder.findImageView(R.id.iv_picture);
        ImageView ivVoice = holder.findImageView(R.id.iv_voice);

        // Each attachment icon is shown only if its type name is in the tag list; e.g. tags doc
        // and img show the file and picture icons and hide video and voice.
        List<String> tagList = data.getAttachmentTagList();
        if (tagList != null && tagList.size() > 0) {
            if (tagList.contains(AttachmentType.doc.name())) {
                ivFile.setVisibility(View.VISIBLE);
            } else {
                ivFile.setVisibility(View.GONE);
            }
            if (tagList.contains(AttachmentType.video.name())) {
                ivVideo.setVisibility(View.VISIBLE);
            } else {
                ivVideo.setVisibility(View.GONE);
            }
            if (tagList.contains(AttachmentType.img.name())) {
                ivPicture.setVisibility(View.VISIBLE);
            } else {
                ivPicture.setVisibility(View.GONE);
            }
            if (tagList.contains(AttachmentType.audio.name())) {
                ivVoice.setVisibility(View.VISIBLE);
            } else {
                ivVoice.setVisibility(View.GONE);
            }
        } else {
            // All four icons are hidden so a recycled row shows none left over from its previous
            // item.
            ivFile.setVisibility(View.GONE);
            ivVideo.setVisibility(View.GONE);
            ivPicture.setVisibility(View.GONE);
            ivVoice.setVisibility(View.GONE);
        }

        if (highlight && !TextUtils.isEmpty(keyword)) {
            SpannableString kwHighlight = highlightKeyword(context.getResources().getColor(R.color.color_n), data.getTitle(), keyword);
            // Falls back to the plain title when highlightKeyword returns null after a failure.
            if (!TextUtils.isEmpty(kwHighlight)) {
                tvTitle.setText(kwHighlight);
            } else {
                tvTitle.setText(data.getTitle());
            }
        }


    }

    @Override
    public void onClick(View v) {
        KnowledgeItem item = (KnowledgeItem) v.getTag(R.string.tag);
        switch (v.getId()) {
            // Only a view with this id launches the detail screen; clicks on any other id do
            // nothing.
            case R.id.item_knowledge_list:
                KnowledgeDetailActivity.launch((BaseActivity) context, item.getId());
                break;
        }
    }

    @Override
    protected int getConfig() {
        return R.layout.item_knowledge_list;
    }

    /*
     * SpannableString高亮show检索关键字匹配的内容
     */
    public static SpannableString highlightKeyword(int color, String str, String keyword) {
        // Matching runs on a lower-cased copy while spans go on the original text, so the indices
        // line up as long as lower-casing keeps the length; e.g. keyword "and" in "Android
        // Handbook" colours characters 0–3 and 9–12.
        String lowerCaseStr = str.toLowerCase();
        keyword = keyword.toLowerCase();
        try {
            // 正则转义
            String escapedKeyword = escapeRegex(keyword);
            // The keyword is escaped so characters such as "." or "(" match literally instead of
            // acting as regex syntax.
            Pattern p = Pattern.compile(escapedKeyword);
            Matcher m = p.matcher(lowerCaseStr);
            SpannableString s = new SpannableString(str);

            while (m.find()) {
                int start = m.start();
                int end = m.end();
                s.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return s;
        } catch (Exception e) {
            Log.e("KnowledgeListAdapter", "正则转义： " + e.getMessage());
            return null;
        }
    }

    public static String escapeRegex(String string) {
        // Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(string)) {
            // The backslash is escaped first, so the backslashes added for later characters are
            // not escaped again; e.g. "a.b" becomes "a\.b".
            String specialRegexChar[] = new String[]{"\\", "$", "(", ")", "*", "+", ".", "[", "]", "?", "^", "{", "}", "|"};
            for (String ch : specialRegexChar) {
                if (string.contains(ch)) {
                    string = string.replace(ch, "\\" + ch);
                }
            }
        }

        return string;
    }

}
