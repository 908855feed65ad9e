/*
 * Binds knowledge search results: a highlighted title and one content line picked by which field
 * matches the search keywords. The content line tries the body first, then the classification with
 * its label, then the author with its label, and otherwise shows the body. Tapping the row reads
 * the entity back from an id-keyed tag and opens KnowledgeDetailActivity.
 */
package com.jalvidor.base.ui.adapter2;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.KnowledgeEntity;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.KnowledgeDetailActivity;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * cps中对知识点内容对应的适配器
 */
public class KnowledgeAdapter extends BaseListAdapter<KnowledgeEntity> implements View.OnClickListener {

    public KnowledgeAdapter(AdapterConfig config) {
        super(config);
    }

    public KnowledgeAdapter() {
    }

    @Override
    protected void bindView(ItemViewHolder holder, KnowledgeEntity item, int position) {
        //初始化每个Item
        View layoutKnowledgeList = holder.findView(R.id.item_knowledge_list);
        layoutKnowledgeList.setOnClickListener(this);
        // Stored under an id key and read back with the same key in onClick.
        layoutKnowledgeList.setTag(R.string.tag, item);
        TextView tvTitle = holder.findTextView(R.id.tv_title);
        TextView tvContent = holder.findTextView(R.id.tv_content);

        tvTitle.setText(ScoreFormatter.highlight(getContext(), item.getName(), keywords));

        // Order matters: a keyword that appears in the body and in the author shows the body.
        if (ScoreFormatter.containsKeyword(item.getContent(), keywords)) {
            tvContent.setText(ScoreFormatter.highlight(getContext(), item.getContent().trim(), keywords));
        } else if (ScoreFormatter.containsKeyword(item.getKnowledgeClassName(), keywords)) {
            tvContent.setText(TextUtils.concat(SpannableString.valueOf(getContext().getString(R.string.cps_knowledge_classification)),
                    ScoreFormatter.highlight(getContext(), item.getKnowledgeClassName().trim(), keywords)));
        } else if (ScoreFormatter.containsKeyword(item.getAuthor(), keywords)) {
            tvContent.setText(TextUtils.concat(SpannableString.valueOf(getContext().getString(R.string.cps_author)),
                    ScoreFormatter.highlight(getContext(), item.getAuthor().trim(), keywords)));
        } else {
            // No field matched, so the trimmed body is shown anyway.
            tvContent.setText(ScoreFormatter.highlight(getContext(), item.getContent().trim(), keywords));
        }
    }

    @Override
    public void onClick(View v) {
        KnowledgeEntity item = (KnowledgeEntity) v.getTag(R.string.tag);
        switch (v.getId()) {
            case R.id.item_knowledge_list:
                // getContext is the first row view's context and is cast to BaseActivity; the long
                // dbId is narrowed to int.
                KnowledgeDetailActivity.launch((BaseActivity) getContext(), (int) item.getDbId());
                break;
            default:
                break;
        }
    }

    @Override
    public Type getItemType() {
        // Gson needs this list type to parse "items" in loadItems.
        return new TypeToken<List<KnowledgeEntity>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_item_knowledge_list;
    }
}
