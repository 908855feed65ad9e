package com.jalvidor.base.ui.adapter2;

import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ScoreFormatter;
import com.jalvidor.base.common.entity.ContactEntity;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.adapter.ItemViewHolder;
import com.jalvidor.lib.util.OnOneOffClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * @ClassName QuestionPeopleAdapter
 * @Description 问答 搜索 问答人
 */
public class QuestionPeopleAdapter extends BaseListAdapter<ContactEntity> {
    /**
     * The contact is read from the R.string.tag key, not from the plain tag. A view without that
     * key does nothing on click.
     */
    private OnOneOffClickListener clickListener = new OnOneOffClickListener() {
        @Override
        public void onOneClick(View v) {
            ContactEntity contactEntity = (ContactEntity) v.getTag(R.string.tag);

            if (null != contactEntity) {
                HomePageActivity.launch(getContext(), String.valueOf(contactEntity.getUserId()), contactEntity.getUserName(), contactEntity.getPhotoUrl());
            }
        }
    };

    public QuestionPeopleAdapter(AdapterConfig config) {
        super(config);
    }

    public QuestionPeopleAdapter() {
    }

    @Override
    public Type getItemType() {
        return new TypeToken<List<ContactEntity>>() {
        }.getType();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cps_question_people_item;
    }

    @Override
    protected void convert(ItemViewHolder holder, ContactEntity object, int position) {
        ContactEntity contactEntity = getItem(position);
        if (contactEntity == null) {
            return;
        }
        SimpleDraweeView head = (SimpleDraweeView) holder.findView(R.id.head);
        head.setImageURI(contactEntity.getPhotoUrl());
        TextView contact_name = holder.findTextView(R.id.contact_name);

        contact_name.setText(ScoreFormatter.highlight(getContext(), contactEntity.getUserName(), keywords));
        TextView contact_message = holder.findTextView(R.id.contact_message);
        contact_message.setText(contactEntity.getDepartmentName());

        View user_ll = holder.findView(R.id.user_ll);
        // The key must match the one the listener reads. It is set on every bind so that a
        // recycled row opens the right person's home page.
        user_ll.setTag(R.string.tag, object);
        user_ll.setOnClickListener(clickListener);
        user_ll.setBackgroundResource(R.drawable.white);
    }


}
