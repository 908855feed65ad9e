/*
 * Shows training pictures, each with an image that opens the file on tap, a delete button, and a
 * remark field. Edit mode shows the delete button and enables the remark; otherwise both are
 * locked. Remarks are written by a per-row TextWatcher into both the picture's describe field and
 * the static remarks map, keyed by position. The map is shared by every instance of this adapter,
 * and the constructor seeds it with an empty string for each current position.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.FileOpenUtil;
import com.jalvidor.base.common.entity.TrainingPicture;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class TrainingPictureAdapter extends BaseAdapter {

    private Context context;
    private List<TrainingPicture> items;
    private boolean editMode;
    private boolean compact;
    /**
     * Static, so it outlives any one adapter and is shared across instances. It is keyed by list
     * position, not by picture.
     */
    public static HashMap<Integer, String> remarks = new HashMap<>();

    public TrainingPictureAdapter(Context context, List<TrainingPicture> items, boolean editMode, boolean compact) {
        this.context = context;
        this.items = items;
        this.editMode = editMode;
        this.compact = compact;

        // Overwrites keys 0 to size-1 with empty strings. Keys at or above the new size keep
        // whatever they held before, and a null list throws here.
        for (int i = 0; i < items.size(); i++) {
            TrainingPictureAdapter.remarks.put(i, "");
        }
    }

    public void setEditMode(boolean editMode) {
        // Only stores the flag. Rows change at the next getView, so the caller has to refresh the
        // list.
        this.editMode = editMode;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_training_class_picture, null);
            holder = new PictureViewHolder();
            holder.picture = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            holder.delete = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.remark = (EditText) convertView.findViewById(R.id.et_remark);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }
        final TrainingPicture trainingPicture = items.get(position);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time. notifyDataSetChanged then rebinds
                // every row, so listeners and orders pick up the shifted positions.
                items.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses filePath when it is non-empty, otherwise the path of fileUri.
                String filePath = StringUtils.isEmpty(trainingPicture.filePath) ? trainingPicture.fileUri.getPath() : trainingPicture.filePath;
                FileOpenUtil.openFile(context, filePath);
            }
        });

        // Rewritten on every bind so order tracks the picture's current place after deletions.
        trainingPicture.order = position;
        // A set fileUri wins over filePath.
        if (trainingPicture.fileUri != null) {

            holder.picture.setImageURI(trainingPicture.fileUri);

        } else {
            holder.picture.setImageURI(trainingPicture.filePath);
        }

        // The previous watcher is detached first, otherwise refilling the field would also write
        // into the position this row showed before.
        RemarkTextWatcher textWatcher = (RemarkTextWatcher) holder.remark.getTag();
        if (textWatcher != null) {
            holder.remark.removeTextChangedListener(textWatcher);
        }
        textWatcher = new RemarkTextWatcher(holder, position);
        holder.remark.setTag(textWatcher);
        holder.remark.addTextChangedListener(textWatcher);
        // The new watcher is already attached, so this setText runs afterTextChanged at once.
        // describe and remarks[position] both become the trimmed text; for example, " hi " is
        // stored as "hi".
        holder.remark.setText(trainingPicture.describe);
        holder.remark.setSelection(trainingPicture.describe.length());

        // In edit mode the field is refilled from the map, which step 701 has just set to the
        // trimmed describe. That setText fires the watcher again with the same value.
        if (editMode) {
            trainingPicture.describe = holder.remark.getText().toString();
            holder.delete.setVisibility(View.VISIBLE);
            holder.remark.setEnabled(true);
            holder.remark.setText(remarks.get(position));
            holder.remark.setSelection(remarks.get(position).length());
        } else {
            holder.delete.setVisibility(View.GONE);
            holder.remark.setEnabled(false);
        }
        // Only the non-compact layout hides an empty remark. The compact layout leaves the field's
        // visibility untouched.
        if (!compact) {
            holder.remark.setVisibility(!StringUtils.isEmpty(remarks.get(position)) ? View.VISIBLE : View.GONE);
        }
        convertView.setTag(holder);
        return convertView;
    }

    /**
     * Bound to one holder and one position. getView replaces it on every bind so the position
     * stays current.
     */
    private class RemarkTextWatcher implements TextWatcher {


        private PictureViewHolder holder;
        private int position;

        private RemarkTextWatcher(PictureViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The trimmed text is what gets stored, so leading and trailing spaces never reach
            // describe or remarks.
            String targetRemark = s.toString().trim();
            items.get(position).describe = targetRemark;
            remarks.put(position, targetRemark);

            // Text over 100 characters is cut to its first 100, for example 105 characters become
            // 100. That setText fires this watcher again, which stores the 100 characters and
            // stops because the length is no longer over the limit.
            if (targetRemark.length() > 100) {
                //超过100的字不让输入
                String newStr = targetRemark.subSequence(0, 100).toString();
                // Setting the text moves the cursor, so the next lines place it back at the end.
                holder.remark.setText(newStr);
                Editable editable = holder.remark.getText();
                //设置新光标所在位置
                holder.remark.setSelection(editable.length());

                // The toast fires once per over-long edit, since the re-entrant call is within the
                // limit.
                ToastUtil.showToast(context, R.string.toast_remark_limit);
            }
        }
    }

    private class PictureViewHolder {
        SimpleDraweeView picture;
        TextView delete;
        EditText remark;
    }
}
