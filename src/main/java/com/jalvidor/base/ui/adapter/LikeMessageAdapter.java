/*
 * Binds rows of the like-notification list, showing who liked a post above the liked post itself.
 * Taps lead either to a profile or to the post's detail page. The liker comes from the item's
 * reply-comment field as a MomentZanInfo and the post from its moment entity; both are read
 * without null checks. Header and title tags hold the liker and the related name holds the post,
 * which profileClickListener turns into a profile launch. The row and the post text carry the post
 * under the keyed tag R.id.moment_relcontent for weiboDetailClickListener.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ContentFormatter;
import com.jalvidor.base.common.util.ImageUrlUtil;
import com.jalvidor.base.common.util.TimeFormatter;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.EllipsizingTextView;
import com.jalvidor.base.ui.activity.HomePageActivity;
import com.jalvidor.base.ui.activity.WeiboDetailActivity;
import com.jalvidor.base.ui.moment.entity.MessageItem;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikeMessageAdapter extends BaseListAdapter<MessageItem> {

    /**
     * Only the header, title and related name trigger a profile. The tag is cast to each type in
     * turn, a failed cast leaves its variable null, and a post tag is checked before a liker tag.
     */
    private View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.moment_relname || id == R.id.moment_thumb || id == R.id.moment_title) {
                MomentEn momentEn = null;
                try {
                    momentEn = (MomentEn) v.getTag();
                } catch (Exception e) {
                }
                MomentZanInfo liker = null;
                try {
                    liker = (MomentZanInfo) v.getTag();
                } catch (Exception e) {
                }
                String userId = "";
                String userName = "";
                String userHeaderUrl = "";
                if (momentEn != null) {
                    userId = momentEn.getAuthorId();
                    userName = momentEn.getAuthorName();
                    userHeaderUrl = momentEn.getHeaderUrl();
                } else if (liker != null) {
                    // A liker tag supplies the id, name and avatar through MomentZanInfo's author
                    // getters.
                    userId = liker.getAuthorId();
                    userName = liker.getAuthorName();
                    userHeaderUrl = liker.getHeaderUrl();
                }

                HomePageActivity.launch(v.getContext(), userId, userName, userHeaderUrl);
            }
        }
    };

    public LikeMessageAdapter(List<MessageItem> items) {
        super(items);
    }

    @Override
    protected int getConfig() {
        return R.layout.fragment_weibo_message_like;
    }

    @Override
    protected void bindItem(ItemViewHolder holder, MessageItem entity, int position) {
        // The quoted block is made visible on every bind, since each like row refers to a post.
        SimpleDraweeView header = (SimpleDraweeView) holder.findView(R.id.moment_thumb);
        TextView title = holder.findTextView(R.id.moment_title);
        TextView time = holder.findTextView(R.id.moment_time);
        TextView department = holder.findTextView(R.id.moment_department);
        View relContain = holder.findView(R.id.moment_relcontain);
        EllipsizingTextView relContent = (EllipsizingTextView) holder.findView(R.id.moment_relcontent);
        NineGridlayout relImagesGrid = (NineGridlayout) holder.findView(R.id.moment_relimages);
        TextView relName = holder.findTextView(R.id.moment_relname);

        //置空位置
        TextView location = holder.findTextView(R.id.location_reltext);
        location.setVisibility(View.GONE);
        //置空问答提示
        relContent.setIsQaContent(false);

        // This keyed tag is set again at the end of the bind, together with the click listener.
        relContent.setTag(R.id.moment_relcontent, entity.getMomentEntity());
        time.setText(TimeFormatter.formatTime(entity.getReleaseTime()));

        relContain.setVisibility(View.VISIBLE);
        final MomentZanInfo liker = entity.getReplyComment();
        final MomentEn momentEn = entity.getMomentEntity();

        // The location line appears only for a non-empty position; otherwise it stays hidden from
        // the reset above.
        if (!TextUtils.isEmpty(momentEn.getPosition())) {
            location.setVisibility(View.VISIBLE);
            location.setText(momentEn.getPosition());
        }

        title.setText(liker.getAuthorName());
        department.setText(liker.getDepartment());

        relName.setText(momentEn.getAuthorName());
        // The avatar is the liker's, with the URL passed through normalizeUrl before parsing.
        header.setImageURI(Uri.parse(ImageUrlUtil.normalizeUrl(liker.getHeaderUrl())));

        header.setOnClickListener(profileClickListener);
        header.setTag(liker);
        title.setOnClickListener(profileClickListener);
        title.setTag(liker);
        relName.setOnClickListener(profileClickListener);
        relName.setTag(momentEn);

        if (!TextUtils.isEmpty(momentEn.getContent())) {
            relContent.setVisibility(View.VISIBLE);
            // Formats only when no formatted text is stored on the post yet, so later binds can
            // reuse it.
            if (TextUtils.isEmpty(momentEn.getFormatContent())) {
                ContentFormatter.formatMoment(relName.getContext(), momentEn, false);
            }
            relContent.setText(momentEn.getFormatContent());
        } else {
            relContent.setVisibility(View.GONE);
        }
        // Images stay hidden for a post with no attachments or with its delete flag set.
        if (momentEn.getAttachments().size() == 0 || momentEn.isDelFlag()) {
            relImagesGrid.setVisibility(View.GONE);
        } else {
            relImagesGrid.setVisibility(View.VISIBLE);
            relImagesGrid.setResourceList(momentEn.getAttachments());
        }

        // Both the row and the post text open the post's detail through the keyed tag
        // R.id.moment_relcontent.
        holder.getItemView().setOnClickListener(weiboDetailClickListener);
        holder.getItemView().setTag(R.id.moment_relcontent, momentEn);
        relContent.setOnClickListener(weiboDetailClickListener);
        relContent.setTag(R.id.moment_relcontent, momentEn);
    }

    // 点击微博进入微博详情
    View.OnClickListener weiboDetailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A missing post under that key does nothing. Launching casts the view's context to
            // Activity, so the list has to be shown inside an Activity.
            MomentEn moment = (MomentEn) v.getTag(R.id.moment_relcontent);

            if (moment != null)
                WeiboDetailActivity.launch((Activity) v.getContext(), moment);
        }
    };

}
